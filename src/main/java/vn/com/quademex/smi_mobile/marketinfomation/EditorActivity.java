/*
 * Shows one shop's market-information targets for one category in a searchable list, lets the user
 * edit a row through MarkerPriceEditorDialog, and on save validates, stamps and uploads the
 * records. Rows come from MarketInfomationController into MarketPriceAdapter, whose full list is
 * narrowed by nameFilter using the search text and the two checkbox flags kept in IsChecked and
 * IsOOs. Edits and saves both write status 1 through the same controller. btnSave then runs
 * DownloadHandler off the UI thread. It uploads what listUpload returns, marks those items status
 * 2, and replaces the local table with a fresh download. Editing needs a prior check-in for the
 * shop.
 */
package vn.com.quademex.smi_mobile.marketinfomation;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationController;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class EditorActivity extends ModuleActivity implements TextWatcher,
        View.OnClickListener {
    private ListView listView1;
    private EditText txtSearch;
    /**
     * Shop and CategoryId select which targets loadData and btnSave read; Shop is dereferenced
     * without a null check.
     */
    @Bind
    private ShopInfo Shop;
    @Bind
    private int CategoryId;
    private MarketPriceAdapter adapter;
    private ProgressDialog progress;
    /**
     * Filter flags mirrored from cbNoOss and checkBox1; nameFilter reads them on each filtering
     * pass, so they must be updated before the filter is re-run.
     */
    private boolean IsOOs;
    private boolean IsChecked;
    private CheckBox cbNoOss;
    private CheckBox checkBox1;

    private MarketInfomationController controller = new MarketInfomationController();

    /**
     * Editor dialog result handler: a confirmed edit marks the item status 1 and persists it, then
     * redraws the list so the row shows the new values; cancel changes nothing.
     */
    private MarkerPriceEditorDialog.CallBack editorCallback = new MarkerPriceEditorDialog.CallBack() {

        @Override
        public void onCancel() {

        }

        @Override
        public void onDone(MarketInfomationInfo value) {
            update(value);
            adapter.notifyDataSetChanged();
        }

        private void update(MarketInfomationInfo value) {
            value.setStatus(1);
            controller.saveOrUpdate(value);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so this runs
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketinfomation_activity_editor);
        // Spinner shown by DownloadHandler during upload and download; it is not cancelable, so
        // the user cannot dismiss it while the task runs.
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage("Vui lòng chờ");

        // txtSearch, listView1 and both checkboxes are dereferenced directly here, so they must
        // already reference the layout's views once setContentView has returned.
        txtSearch.addTextChangedListener(this);

        // The adapter attaches itself to listView1 in its constructor.
        adapter = new MarketPriceAdapter(this, listView1);

        loadData();
        // The flags are read after the first load, and setSource shows the unfiltered list, so
        // they take effect at the next filter pass.
        IsChecked = checkBox1.isChecked();
        IsOOs = cbNoOss.isChecked();
        // Each checkbox change re-runs the filter with the current search text, so the text and
        // both flags always combine.
        cbNoOss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsOOs = isChecked;
                adapter.getFilter().filter(txtSearch.getText().toString());
            }
        });
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsChecked = isChecked;
                adapter.getFilter().filter(txtSearch.getText().toString());
            }
        });
    }

    private void loadData() {
        // A null result becomes an empty list; the copy gives the adapter its own list, separate
        // from the one the controller returned.
        List<MarketInfomationInfo> source = controller.listMarketTarget(Shop.getId(), CategoryId);
        if (source == null) source = new ArrayList<MarketInfomationInfo>();
        adapter.setSource(new ArrayList<>(source));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit of the search box re-filters the list.
     */
    public void afterTextChanged(Editable s) {
        adapter.getFilter().filter(s.toString());
    }

    /**
     * allItems keeps the full loaded list while setData holds the subset on screen; nameFilter
     * always starts from allItems, so both narrowing and widening a search work.
     */
    public class MarketPriceAdapter extends YAdapter<MarketInfomationInfo>
            implements Filterable {
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private final SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public MarketPriceAdapter(Context context, ListView listView) {
            super(context, listView, 0);
            listView.setAdapter(this);
        }

        private ArrayList<MarketInfomationInfo> allItems = null;

        public void setSource(ArrayList<MarketInfomationInfo> source) {
            allItems = source;
            setData(allItems);
        }

        @Override
        public void setData(ArrayList<MarketInfomationInfo> data) {
            super.setData(data);
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            // View recycling: on inflation, a holder caching the child views is stored in the
            // row's tag and reused when convertView comes back.
            View layout = convertView;
            ViewHolder holder;
            if (layout == null) {
                layout = EditorActivity.this.getLayoutInflater().inflate(
                        R.layout.marketinfomation_view_editor_item,
                        null);
                holder = new ViewHolder();
                holder.txtPosition = (TextView) layout.findViewById(R.id.txtPosition);
                holder.txtModel = (TextView) layout.findViewById(R.id.txtModel);
                holder.txtPrice = (TextView) layout.findViewById(R.id.txtPrice);
                holder.btnEdit = (ImageButton) layout.findViewById(R.id.btnEdit);
                holder.panelInfo = layout.findViewById(R.id.panelInfo);
                holder.panelDisplay = layout.findViewById(R.id.panelDisplay);
                holder.lineDisplay = layout.findViewById(R.id.lineDisplay);
                holder.lineStockout = layout.findViewById(R.id.lineStockout);
                holder.panelStockout = layout.findViewById(R.id.panelStockout);
                holder.panelP2P = layout.findViewById(R.id.panelP2P);
                holder.txtDisplay = (TextView) layout.findViewById(R.id.txtDisplay);
                holder.txtOOS = (TextView) layout.findViewById(R.id.txtOOS);
                holder.txtP2P = (TextView) layout.findViewById(R.id.txtP2P);

                holder.lblDisplay = (TextView) layout.findViewById(R.id.lblDisplay);
                holder.lblOOS = (TextView) layout.findViewById(R.id.lblOOS);
                holder.lblP2P = (TextView) layout.findViewById(R.id.lblP2P);

                holder.txtBusiness = (TextView) layout.findViewById(R.id.txtBusiness);

                layout.setTag(holder);
            } else holder = (ViewHolder) layout.getTag();
            MarketInfomationInfo value = (MarketInfomationInfo) getItem(arg0);
            holder.txtPosition.setText(String.valueOf(arg0 + 1));
            holder.txtModel.setText(value.getProductCode());
            // Price is shown in thousands: 1250000 becomes 1250 before Helper.format. A null price
            // shows an ellipsis instead.
            holder.txtPrice.setText("Giá: " + (value.getPrice() != null ? Helper.format(value.getPrice().doubleValue() / 1000.0) : "...") + " ngàn đồng");
            // The value supplies a color resource id for each section.
            holder.setBackgroundDisplay(value.backgroundDisplay());
            holder.setBackgroundOOS(value.backgroundOOS());
            holder.setBackgroundP2P(value.backgroundP2P());

            // A Business of false shows only the notice text. A null Business is treated as in
            // business here, as in the filter and the save check.
            if (value.getBusiness() != null && !value.getBusiness()) {
                holder.txtBusiness.setVisibility(View.VISIBLE);
                holder.panelInfo.setVisibility(View.GONE);
            } else {
                holder.panelInfo.setVisibility(View.VISIBLE);
                holder.txtBusiness.setVisibility(View.GONE);

                if (value.IsDisplay()) holder.panelDisplay.setVisibility(View.VISIBLE);
                else holder.panelDisplay.setVisibility(View.GONE);

                if (value.IsOOS()) holder.panelStockout.setVisibility(View.VISIBLE);
                else holder.panelStockout.setVisibility(View.GONE);

                if (value.IsP2P()) holder.panelP2P.setVisibility(View.VISIBLE);
                else holder.panelP2P.setVisibility(View.GONE);

                // Separators are reset to visible first because rows are recycled. lineStockout
                // stays only for P2P rows, and lineDisplay only when both OOS and display apply;
                // for example, display yes and OOS no hides lineDisplay.
                holder.lineStockout.setVisibility(View.VISIBLE);
                holder.lineDisplay.setVisibility(View.VISIBLE);
                if (!value.IsP2P()) holder.lineStockout.setVisibility(View.GONE);
                if (!(value.IsOOS() && value.IsDisplay())) holder.lineDisplay.setVisibility(View.GONE);

                holder.txtDisplay.setText(String.valueOf(value.formatDisplay()));
                holder.txtOOS.setText(String.valueOf(value.formatOOS()));
                // txtP2P is set only for P2P rows; a recycled row may keep old text there, but
                // panelP2P is hidden in that case.
                if (value.IsP2P())
                    holder.txtP2P.setText(value.formatP2P());
            }
            // A new listener on each bind ties the edit button to this row's current item, not to
            // the item a recycled view showed before.
            holder.btnEdit.setOnClickListener(new EditOnClickListener(value));
            return layout;
        }

        public class ViewHolder implements Serializable {
            private static final long serialVersionUID = -389644862564305003L;
            public TextView txtPosition, txtModel, txtPrice;
            public ImageButton btnEdit;
            public View panelDisplay, panelStockout, panelP2P, panelInfo;
            public TextView txtDisplay, txtOOS, txtP2P;
            public TextView lblDisplay, lblOOS, lblP2P;
            public TextView txtBusiness;

            public View lineStockout, lineDisplay;

            /**
             * These set text colors from a color resource id; the P2P variant tints only its
             * label.
             */
            public void setBackgroundDisplay(int id) {
                txtDisplay.setTextColor(EditorActivity.this.getResources().getColor(id));
                lblDisplay.setTextColor(EditorActivity.this.getResources().getColor(id));
            }

            public void setBackgroundOOS(int id) {
                txtOOS.setTextColor(EditorActivity.this.getResources().getColor(id));
                lblOOS.setTextColor(EditorActivity.this.getResources().getColor(id));
            }

            public void setBackgroundP2P(int id) {
                lblP2P.setTextColor(EditorActivity.this.getResources().getColor(id));
            }
        }

        /**
         * performFiltering runs off the UI thread and reads IsChecked and IsOOs as they are at
         * that moment; publishResults then swaps the shown data on the UI thread.
         */
        Filter nameFilter = new Filter() {
            public String convertResultToString(Object resultValue) {
                return ((MarketInfomationInfo) (resultValue)).getProductCode();
            }

            protected FilterResults performFiltering(CharSequence constraint) {
                if (allItems != null) {
                    List<MarketInfomationInfo> suggestions = new ArrayList<MarketInfomationInfo>();
                    for (MarketInfomationInfo value : allItems) {
                        // checkBox1 hides items whose getBusiness is false.
                        if (IsChecked && value.getBusiness() != null && !value.getBusiness()) continue;
                        // cbNoOss keeps only in-business items with IsOOS() true and an SValue of
                        // 1 or 2; a null SValue or any other value is dropped.
                        if (IsOOs && ((value.getBusiness() != null && !value.getBusiness()) || !value.IsOOS() || value.getSValue() == null || (value.getSValue() != 1 && value.getSValue() != 2)))
                            continue;
                        // An empty constraint keeps everything. Otherwise the product code must
                        // contain the text; for example, code 'AB-12' with query 'b-1' becomes
                        // 'ab-12' containing 'b-1'.
                        if (!StringUtils.isEmpty(constraint) && !equals(value.getProductCode(), String.valueOf(constraint)))
                            continue;
                        suggestions.add(value);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = allItems;
                    filterResults.count = allItems == null ? 0 : allItems.size();
                    return filterResults;
                }
            }

            // Zero or null results publish a new empty list, so setData never receives null.
            protected void publishResults(CharSequence contraint, FilterResults results) {
                ArrayList<MarketInfomationInfo> filterList = new ArrayList<MarketInfomationInfo>();
                if (results != null && results.count > 0) {
                    filterList = (ArrayList<MarketInfomationInfo>) results.values;
                }

                setData(filterList);
            }

            // Only the product code goes through unAccent, while both sides are lowercased. It
            // returns false whenever IsNullOrWhiteSpace flags either string, so such a query
            // excludes every item.
            public boolean equals(String s1, String s2) {
                if (StringUtils.IsNullOrWhiteSpace(s1) || StringUtils.IsNullOrWhiteSpace(s2))
                    return false;
                return StringUtils.lowerCase(StringUtils.unAccent(s1)).contains(StringUtils.lowerCase(s2));
            }
        };

        public Filter getFilter() {
            return nameFilter;
        }
    }

    public class EditOnClickListener implements View.OnClickListener {
        private final MarketInfomationInfo value;

        public EditOnClickListener(MarketInfomationInfo value) {
            this.value = value;
        }

        @Override
        public void onClick(View arg0) {

            // The dialog opens only after IsCheckIn passes for the shop; otherwise the user is
            // asked to check in first.
            if (!IsCheckIn(Shop.getId())) {
                Alert("Vui lòng chấm công đầu vào trước");
                return;
            }
            MarkerPriceEditorDialog.show(EditorActivity.this, editorCallback, value);
        }

    }

    /**
     * btnBack calls super.onBackPressed, bypassing the empty override below.
     */
    @Clicked({R.id.btnSave, R.id.btnBack})
    @Override
    public void onClick(View v) {
        if (R.id.btnSave == v.getId()) {
            // Validation re-reads all targets from the controller rather than the filtered adapter
            // list, so hidden rows are checked too.
            List<MarketInfomationInfo> values = controller.listMarketTarget(Shop.getId(), CategoryId);
            if (values != null) {
                for (MarketInfomationInfo val : values) {
                    // Items not in business are neither validated nor stamped.
                    if (val.getBusiness() != null && !val.getBusiness())
                        continue;
                    // Checks run in this order and stop at the first failing item. Items before it
                    // are already saved with status 1, but the upload is not started. Failures
                    // are: an OOS item with SValue 2, a display item without DValue, or a P2P item
                    // where notDisplay() is false and TagPrice is null.
                    if (val.IsOOS() && val.getSValue() != null && val.getSValue() == 2) {
                        Alert("Vui lòng cập nhật TỒN KHO sản phẩm '" + val.getProductCode() + "'");
                        return;
                    } else if (val.IsDisplay() && val.getDValue() == null) {
                        Alert("Vui lòng cập nhật TRƯNG BÀY sản phẩm '" + val.getProductCode() + "'");
                        return;
                    } else if (val.IsP2P() && !val.notDisplay() && val.getTagPrice() == null) {
                        Alert("Vui lòng cập nhật GIÁ sản phẩm '" + val.getProductCode() + "'");
                        return;
                    } else {
                        // Each passing item gets the current time and status 1.
                        val.setMarketTime(System.currentTimeMillis());
                        val.setStatus(1);
                        controller.saveOrUpdate(val);
                    }
                }
                // The task starts with no params, so DownloadHandler receives an empty params
                // array. A null list from the controller skips both the saving and the upload.
                executeAsyncTask(new DownloadHandler());
            }
        } else if (R.id.btnBack == v.getId())
            super.onBackPressed();
    }

    /**
     * From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor is
     * used to allow parallel tasks; older releases use execute.
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }

    public class DownloadHandler extends AsyncTask<String[], Integer, Boolean> {
        private final Object async = new Object();
        @Override
        protected Boolean doInBackground(String[]... params) {
            synchronized (async) {
                try {
                    boolean upload = true;
                    // If nothing is pending, upload stays true and the download still runs.
                    List<MarketInfomationInfo> items = AppContext.getMarketController().listUpload();
                    if (items != null && items.size() > 0) {
                        upload = HttpUtils.uploadObject(items, URLs.MARKETINFOMATION_UPLOAD, null);
                        // Uploaded items are marked status 2 only when uploadObject reports
                        // success.
                        if (upload)
                            AppContext.getMarketController().setStatus(items, 2);
                    }
                    if (upload) {
                        // The download replaces the local table: deleteAll runs first, then the
                        // fresh list is inserted.
                        List<MarketInfomationInfo> values = HttpUtils.download(MarketInfomationInfo.class, URLs.MARKETINFOMATION, "GET", params, null);
                        AppContext.getMarketController().deleteAll(MarketInfomationInfo.class);
                        AppContext.getMarketController().insert(values);
                    }
                    return upload;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        /**
         * Runs on the UI thread: it hides the spinner, then shows either the success alert or the
         * failure alert asking the user to check the 3G/Wi-Fi connection and retry.
         */
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progress.dismiss();
            if (result)
                Alert("Gửi báo cáo thành công.");
            else Alert("Gửi báo cáo không thành công, vui lòng kiểm tra lại kết nối 3G/Wifi và thử lại.");
        }

        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    @Override
    public void onBackPressed() {
        // Hardware back is ignored; leaving goes through btnBack.
    }
}
