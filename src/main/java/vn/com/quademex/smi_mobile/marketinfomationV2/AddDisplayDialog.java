/*
 * Shows a non-cancelable, top-anchored dialog that lists products in a RecyclerView with a
 * checkbox on each row, and collects the checked rows in one shared selection list. setData must
 * run after onCreate, because it uses views found there; it clears the selection and builds the
 * adapter, and updateData then replaces the rows inside that adapter. Checkbox listeners write
 * into the selection, binding restores each checkbox from it, and the add button hands it to the
 * registered click callback. Text typed in the search field is only forwarded to the text-change
 * callback.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.ui.YEdittext;
import vn.com.welrinix.library.core.Helper;

public class AddDisplayDialog extends Dialog implements View.OnClickListener, YEdittext.OnAfterTextChanged {
    private Context _context;
    private YEdittext edt_search_sku;
    private RecyclerView rcl_sku;
    private ProductApdater apdater;
    private TextView txt_total_sku_not_display;
    private Button btn_add_sku;
    /**
     * Rows the user has checked. The row listeners, onBindViewHolder and the add-button callback
     * all share it, and membership is decided by the items' equals.
     */
    private List<MarketInfomationInfo> dataChange;
    public AddDisplayDialog(@NonNull Context context) {
        super(context);
        _context = context;
    }

    public AddDisplayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        _context = context;
    }

    protected AddDisplayDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        _context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_display_dialog);
        this.edt_search_sku = findViewById(R.id.edt_search_sku);
        this.rcl_sku = findViewById(R.id.rcl_sku);
        this.btn_add_sku = findViewById(R.id.btn_add_sku);
        this.btn_add_sku.setOnClickListener(this);
        this.dataChange = new ArrayList<>();
        edt_search_sku.setOnAfterTextChangedListener(this);
        txt_total_sku_not_display = findViewById(R.id.txt_total_sku_not_display);
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The back key still works, because onBackPressed below dismisses directly instead of
        // relying on this flag.
        this.setCancelable(false);
    }
    /**
     * Requires onCreate to have run, since it uses txt_total_sku_not_display and rcl_sku. It
     * clears old selections so they don't carry into the new list; a list of 5 items shows "(5)"
     * in the label. The adapter keeps this same list object, so later updateData calls rewrite the
     * caller's list in place.
     */
    public void setData(List<MarketInfomationInfo> data) {
        dataChange.clear();
        String str = "Số lượng sản phẩm không kinh doanh (" + data.size()+")";
        txt_total_sku_not_display.setText(str);
        apdater = new ProductApdater(rcl_sku, data);
    }
    /**
     * Only valid after setData, because apdater is created there and is null before that.
     */
    public void updateData(List<MarketInfomationInfo> data){
        apdater.update(data);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_sku:
                 // A listener must be registered before the button is tapped; it gets the live
                 // selection list, not a copy.
                 onClickAddDisplayDialog.onClickDialog(view, dataChange);
                break;
        }
    }

    @Override
    public void afterTextChanged(int index, String work) {
        // Requires a listener set through setOnAfterTextChangeDialog; the index and text come
        // straight from YEdittext.
        onTextChangeEditTextDialog.onAfterTextChangeDialog(index,work);
    }

    @Override
    public void onBackPressed() {
        // Dismisses even though the dialog is non-cancelable, so the back key always closes it and
        // no callback is called.
        super.dismiss();
    }

    /**
     * Attaches itself to the given RecyclerView with a vertical linear layout as soon as it is
     * constructed.
     */
    public class ProductApdater extends RecyclerView.Adapter<ProductApdater.ViewHolder> {
        private List<MarketInfomationInfo> data;

        public ProductApdater(RecyclerView recyclerView, List<MarketInfomationInfo> data) {
            this.data = data;
            recyclerView.setLayoutManager(new LinearLayoutManager(_context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(this);
        }

        /**
         * Empties and refills the list held since construction, then redraws every row. Items
         * already in dataChange stay selected.
         */
        public void update(List<MarketInfomationInfo> data) {
            this.data.clear();
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(_context).inflate(R.layout.item_product, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final MarketInfomationInfo info = data.get(position);
            // Red only when both category and model type are set and the type is "C", in any case.
            // Black otherwise.
            if (info.getCategory() != null && info.getModelType() != null
                    && info.getModelType().equalsIgnoreCase("C")) {
                holder.txt_product_code.setTextColor(Color.parseColor("#d50000"));
            } else
                holder.txt_product_code.setTextColor(Color.parseColor("#000000"));
            holder.txt_product_code.setText(data.get(position).getProductCode());
            // The price is shown in thousands: 25000 is passed to Helper.format as 25.0. A null
            // price shows "..." instead.
            String price = "Giá: " +
                    (info.getPrice() != null ? Helper.format(info.getPrice()/1000.0d) : "...")
                    + " ngàn đồng";
            holder.txt_price.setText(price);

            // Detaches the previous listener first, so restoring the checked state on a recycled
            // holder doesn't add or remove items in dataChange.
            holder.cb_selected.setOnCheckedChangeListener(null);
            holder.cb_selected.setChecked(dataChange.contains(info));
            // The new listener registers itself on the checkbox in its constructor and remembers
            // this position.
            new OnCheckedChangeListener(holder.cb_selected, data, position);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void setHasStableIds(boolean hasStableIds) {
            super.setHasStableIds(hasStableIds);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView txt_product_code;
            private TextView txt_price;
            private CheckBox cb_selected;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.txt_product_code = itemView.findViewById(R.id.txt_product_code);
                this.txt_price = itemView.findViewById(R.id.txt_price);
                this.cb_selected = itemView.findViewById(R.id.cb_selected);
            }
        }

        /**
         * Keeps the row index and the list, and registers itself on the checkbox when it is
         * constructed.
         */
        public class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
            private final CheckBox checkBox;
            final int postion;
            final List<MarketInfomationInfo> list;
            public OnCheckedChangeListener(CheckBox checkBox, List<MarketInfomationInfo> data, int position){
                this.checkBox = checkBox;
                this.postion = position;
                this.list = data;
                this.checkBox.setOnCheckedChangeListener(this);
            }
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking a box appends the row's item; unchecking removes one matching entry if
                // there is one.
                if(b == true) {
                    final MarketInfomationInfo info = list.get(postion);
                    dataChange.add(info);
                }
                else{
                    final MarketInfomationInfo info = list.get(postion);
                    if(dataChange.contains(info)){
                        dataChange.remove(info);
                    }
                }
            }
        }
    }

    /**
     * Receives the button view and the current selection.
     */
    interface OnClickAddDisplayDialog {
        void onClickDialog(View v, List<MarketInfomationInfo> list);
    }

    private OnClickAddDisplayDialog onClickAddDisplayDialog;

    public void setOnClickAddDisplayDialog(OnClickAddDisplayDialog onAddDisplay) {
        this.onClickAddDisplayDialog = onAddDisplay;
    }

    /**
     * Receives what YEdittext reports after its text changes.
     */
    interface OnTextChangeEditTextDialog {
        void onAfterTextChangeDialog(int index, String work);
    }

    private OnTextChangeEditTextDialog onTextChangeEditTextDialog;

    public void setOnAfterTextChangeDialog(OnTextChangeEditTextDialog onTextChange) {
        this.onTextChangeEditTextDialog = onTextChange;
    }
}
