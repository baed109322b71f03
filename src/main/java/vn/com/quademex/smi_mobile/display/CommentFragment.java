/*
 * Edits one display item's result: a yes/no display status, a free-text comment, and a list of
 * product codes with quantities. Every value is read from and written to the object returned by
 * getLoader().getResult(), keyed by the current display and item ids. what(), triggered by the
 * base class's broadcast, reloads all controls from that result. It detaches the checkbox and
 * comment listeners while it sets values, so loading does not write back. lock() turns editing off
 * whenever the loader reports IsSave(), and both afterActivityCreated and what() call it after
 * setup.
 */
package vn.com.quademex.smi_mobile.display;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.display.data.DisplayResultAttributeInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultProductInfo;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

public class CommentFragment extends BaseFragment implements CheckBox.OnCheckedChangeListener, TextWatcher, View.OnClickListener {

    private ListView lvProduct;
    private EditText txtProductCode;
    private EditText txtQuantity;
    private EditText txtComment;
    private ImageButton btnAdd;
    private CheckBox cbYes;
    private CheckBox cbNo;
    private LinearLayout panelProduct;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        YView yView = YView.from(inflater, R.layout.display_fragment_comment);

        lvProduct = yView.find(R.id.lvProduct).AsListView();
        txtProductCode = yView.find(R.id.txtProductCode).AsEditText();
        txtComment = yView.find(R.id.txtComment).AsEditText();
        txtQuantity = yView.find(R.id.txtQuantity).AsEditText();
        btnAdd = yView.find(R.id.btnAdd).AsImageButton();
        cbYes = (CheckBox) yView.find(R.id.cbYes).AsView();
        cbNo = (CheckBox) yView.find(R.id.cbNo).AsView();
        panelProduct = (LinearLayout) yView.find(R.id.panelProduct).AsView();
        return yView.getView();
    }

    /**
     * Looks up a stored attribute by name for the loader's current display and item ids. It
     * returns whatever the result holds, which the callers treat as possibly null.
     */
    public DisplayResultAttributeInfo getAttribute(String name) {
        return getLoader().getResult().getAttribute(name, getLoader().getDisplaySMI().getId(), getLoader().getDisplayItem().getId());
    }

    @Override
    protected void afterActivityCreated(Bundle savedInstanceState) {
        // what() may have built the adapter already, since a broadcast can arrive first, so both
        // places only create it when it is missing.
        if (adapter == null) {
            adapter = new ModelAdapter(getContext(), lvProduct);
        }
        // Every edit to the product code box narrows the list through the adapter's filter.
        txtProductCode.addTextChangedListener(ProductCodeTextWatcher);
        lock();
    }

    public void lock() {
        // When IsSave() is true, the comment and checkboxes are disabled and the add button, code
        // box and quantity box are hidden. Otherwise they are all shown and enabled.
        boolean unlock = !getLoader().IsSave();
        txtComment.setEnabled(unlock);
        cbYes.setEnabled(unlock);
        cbNo.setEnabled(unlock);
        if (unlock) {
            btnAdd.setVisibility(View.VISIBLE);
            txtProductCode.setVisibility(View.VISIBLE);
            txtQuantity.setVisibility(View.VISIBLE);
        } else {
            btnAdd.setVisibility(View.GONE);
            txtProductCode.setVisibility(View.GONE);
            txtQuantity.setVisibility(View.GONE);
        }
    }

    public NumberPicker.OnValueChangeListener onValueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            // The picker's tag must hold the product it edits. The new value (i1) becomes its
            // quantity, and the product is stored again in the result.
            DisplayResultProductInfo info = (DisplayResultProductInfo) numberPicker.getTag();
            info.setQuantity(i1);
            getLoader().getResult().putProduct(info);
        }
    };

    public TextWatcher ProductCodeTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            adapter.getFilter().filter(s);
        }
    };

    private ModelAdapter adapter;

    @Override
    public void what(int what) {
        cbNo.setOnCheckedChangeListener(null);
        cbYes.setOnCheckedChangeListener(null);
        // Listeners are off here so the setChecked calls below do not reach onCheckedChanged and
        // store the status again.
        DisplayResultAttributeInfo info = getAttribute("DISPLAY-STATUS");
        panelProduct.setVisibility(View.GONE);
        if (info != null) {
            // "1" checks Yes and shows the product panel, and "0" checks No. Any other value, or
            // no attribute at all, leaves both boxes unchecked with the panel hidden.
            if (StringUtils.equals(info.getAttributeValue(), "1")) {
                panelProduct.setVisibility(View.VISIBLE);
                cbYes.setChecked(true);
                cbNo.setChecked(false);
            } else if (StringUtils.equals(info.getAttributeValue(), "0")) {
                panelProduct.setVisibility(View.GONE);
                cbYes.setChecked(false);
                cbNo.setChecked(true);
            } else {
                cbYes.setChecked(false);
                cbNo.setChecked(false);
            }
        } else {
            cbYes.setChecked(false);
            cbNo.setChecked(false);
        }
        cbNo.setOnCheckedChangeListener(this);
        cbYes.setOnCheckedChangeListener(this);
        // LOAD comment
        txtComment.removeTextChangedListener(this);
        info = getAttribute("COMMENT");
        if (info != null) {
            txtComment.setText(info.getAttributeValue());
        } else {
            txtComment.setText(null);
        }
        txtComment.addTextChangedListener(this);
        if (adapter == null) {
            adapter = new ModelAdapter(getContext(), lvProduct);
        }

        // Reloads the product list from the result for the current item and clears any filtered
        // view.
        adapter.setSource(listRIS());
        lock();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("buttonView", buttonView.getId() + "");
        cbNo.setOnCheckedChangeListener(null);
        cbYes.setOnCheckedChangeListener(null);
        DisplayResultAttributeInfo info = new DisplayResultAttributeInfo();
        info.setAttributeName("DISPLAY-STATUS");
        info.setDisplayId(getLoader().getDisplaySMI().getId());
        info.setItemId(getLoader().getDisplayItem().getId());
        // The panel is hidden by default and only the Yes branch shows it.
        panelProduct.setVisibility(View.GONE);
        if (isChecked) {
            if (buttonView.getId() == R.id.cbYes) {
                panelProduct.setVisibility(View.VISIBLE);
                cbNo.setChecked(false);
                info.setAttributeValue("1");
            } else if (buttonView.getId() == R.id.cbNo) {
                panelProduct.setVisibility(View.GONE);
                cbYes.setChecked(false);
                info.setAttributeValue("0");
            } else {
                info.setAttributeValue(null);
            }
        } else {
            info.setAttributeValue(null);
        }
        getLoader().getResult().putAttribute(info);
        cbNo.setOnCheckedChangeListener(this);
        cbYes.setOnCheckedChangeListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit stores the whole current comment text as the COMMENT attribute for this
        // display and item.
        DisplayResultAttributeInfo info = new DisplayResultAttributeInfo();
        info.setAttributeName("COMMENT");
        info.setDisplayId(getLoader().getDisplaySMI().getId());
        info.setItemId(getLoader().getDisplayItem().getId());
        info.setAttributeValue(s.toString());
        getLoader().getResult().putAttribute(info);
    }

    @Override
    @Clicked(R.id.btnAdd)
    public void onClick(View v) {
        // Builds a product from the two input boxes. An empty or non-numeric quantity (for example
        // "abc") fails to parse and becomes null. A missing code is reported first, then a null or
        // non-positive quantity, so "0" is refused too. Only valid input is stored, after which
        // the list is reloaded and both boxes are cleared.
        DisplayResultProductInfo product = new DisplayResultProductInfo();
        product.setProductCode(txtProductCode.getText().toString());
        product.setItemId(getLoader().getDisplayItem().getId());
        Integer q = null;
        try {
            q = Integer.parseInt(txtQuantity.getText().toString());
        } catch (Exception ex) {
            q = null;
        }
        product.setQuantity(q);
        if (StringUtils.isEmpty(product.getProductCode())) {
            Alert("Bạn chưa nhập model");
        } else if (q == null || q <= 0) {
            Alert("Bạn chưa nhập số lượng");
        } else {
            getLoader().getResult().putProduct(product);
            adapter.setSource(listRIS());
            txtProductCode.setText(null);
            txtQuantity.setText(null);
        }
    }

    /**
     * Products stored in the result for the current display item.
     */
    public List<DisplayResultProductInfo> listRIS() {
        return getLoader().getResult().getProducts(getLoader().getDisplayItem().getId());
    }

    /**
     * Shows products in the list view and filters them by product code. allShops keeps the full
     * list from the last setSource, while the adapter's data holds what is currently shown.
     */
    public class ModelAdapter extends YAdapter<DisplayResultProductInfo> implements Filterable {
        private ArrayList<DisplayResultProductInfo> allShops = null;

        public ModelAdapter(Context context, ListView listView) {
            super(context, listView, 0);
            listView.setAdapter(this);
        }

        public void setSource(List<DisplayResultProductInfo> list) {
            // A null source becomes an empty list, so filtering and getCount work on an empty
            // list.
            if (list == null) {
                list = new ArrayList<DisplayResultProductInfo>();
            }
            // Both lists are new copies, so filtering replaces the shown list without changing
            // allShops or the list passed in.
            allShops = new ArrayList<DisplayResultProductInfo>(list);
            setData(new ArrayList<DisplayResultProductInfo>(list));
        }

        @Override
        public void setData(ArrayList<DisplayResultProductInfo> data) {
            super.setData(data);
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and only new ones are inflated.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.display_view_product, null);
            }
            TextView txtProduct = (TextView) view.findViewById(R.id.txtProduct);
            Button txtQuantity = (Button) view.findViewById(R.id.txtQuantity);

            DisplayResultProductInfo info = (DisplayResultProductInfo) getItem(position);
            txtProduct.setText(info.getProductCode());
            // A null quantity shows as a blank button.
            txtQuantity.setText(info.getQuantity() != null ? String.valueOf(info.getQuantity()) : null);
            txtQuantity.setTag(info);
            // Rows are recycled, so the listener is either set or cleared on every bind. Otherwise
            // a reused row could keep a handler from an earlier state.
            if (!getLoader().IsSave()) {
                txtQuantity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Button item = (Button) v;
                        String quantity = item.getText().toString();
                        Integer q = null;
                        // The button's current text seeds the number keyboard. Blank or unparsable
                        // text opens it with null.
                        if (!StringUtils.isEmpty(quantity)) {
                            try {
                                q = Integer.parseInt(quantity);
                            } catch (Exception ex) {
                                q = null;
                            }
                        }
                        KeyboardNumberDialog.show(CommentFragment.this.getContext(), new KeyboardCallback(item), q);
                    }
                });
            } else {
                txtQuantity.setOnClickListener(null);
            }
            return view;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        public class ViewHolder implements Serializable {
            private static final long serialVersionUID = -389644862564305003L;
            public TextView txtAddress;
            public TextView txtCategory;
            public TextView txtShopname;
            public TextView txtStatus;
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        /**
         * performFiltering runs on the Filter's worker thread and publishResults on the UI thread.
         * When allShops is null the result is empty. An empty constraint returns the full allShops
         * list. Otherwise items match when the unaccented, lower-cased code contains the
         * lower-cased constraint. For example, code "ABC-12" matches "bc".
         */
        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {

                return StringUtils.unAccent(((DisplayResultProductInfo) resultValue).getProductCode());
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (allShops != null) {
                } else {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = null;
                    filterResults.count = 0;
                    return filterResults;
                }
                if (!StringUtils.isEmpty(constraint)) {
                    ArrayList<DisplayResultProductInfo> _new_load_set = new ArrayList<DisplayResultProductInfo>();
                    for (DisplayResultProductInfo item : allShops) {
                        if (equals(item.getProductCode(), String.valueOf(constraint))) {
                            _new_load_set.add(item);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = _new_load_set;
                    filterResults.count = _new_load_set.size();
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = allShops;
                    filterResults.count = allShops != null ? allShops.size() : 0;
                    return filterResults;
                }
            }

            // Returns false when either string is null or whitespace only. Only the item is
            // unaccented, not the constraint.
            public boolean equals(String item, String constraint) {
                if (!StringUtils.IsNullOrWhiteSpace(item))
                    if (!StringUtils.IsNullOrWhiteSpace(constraint))
                        return StringUtils.lowerCase(StringUtils.unAccent(item)).contains(StringUtils.lowerCase(constraint));
                return false;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<DisplayResultProductInfo> list = new ArrayList<DisplayResultProductInfo>();
                if (results != null && results.count > 0) {
                    list = (ArrayList) results.values;
                }
                setData(list);
            }
        };
    }

    /**
     * Receives the number keyboard's result for one row's quantity button. The button's tag must
     * hold that row's product. The number, or null when cleared, is shown on the button, set as
     * the product's quantity with the current item id, and stored in the result. Cancelling
     * changes nothing.
     */
    public class KeyboardCallback implements KeyboardNumberDialog.CallBack {
        final Button text;

        public KeyboardCallback(Button text) {
            this.text = text;
        }

        @Override
        public void onDone(Integer number) {
            if (number == null) {
                text.setText(null);
            } else {
                text.setText(String.valueOf(number));
            }
            DisplayResultProductInfo info = (DisplayResultProductInfo) text.getTag();
            info.setItemId(getLoader().getDisplayItem().getId());
            info.setQuantity(number);
            getLoader().getResult().putProduct(info);
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Saves each edit of a quantity box into its product. Text that does not parse as an int,
     * including empty text, stores a null quantity.
     */
    public class MyTextWatcher implements TextWatcher {
        DisplayResultProductInfo info;

        public MyTextWatcher(DisplayResultProductInfo info) {
            this.info = info;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Integer q = null;
            try {
                q = Integer.parseInt(s.toString());
            } catch (Exception ex) {
                q = null;
            }
            info.setQuantity(q);
            getLoader().getResult().putProduct(info);
        }
    }
}
