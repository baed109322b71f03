/*
 * Android screen where a user types how many units of each product in one category were sold to a
 * customer, then saves those lines as sellout records for the bound shop. Products from
 * ProductController fill ProductAdapter; tapping a row's quantity button opens
 * KeyboardNumberDialog, whose KeyboardCallback writes into the shared SELLOUT map keyed by product
 * id and messages handler to recompute the total. The search box drives the adapter's Filter, and
 * sold products are moved to the top. save() stamps every pending entry with the customer fields,
 * time and shop id and passes it to the sellout controller; reset() then clears the form and
 * starts a new batch UID. DownloadHandler uploads pending records in the background and marks them
 * once the upload succeeds.
 */
package vn.com.quademex.smi_mobile.sellout;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ProductInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.data.ProductController;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class EditorActivity extends ModuleActivity implements TextWatcher, View.OnClickListener {

    // region [CONTROLS]
    @Bind
    private ShopInfo Shop;
    @Bind
    private int CategoryId;
    @Bind
    private String UID;
    private ListView listView1;
    private ProductAdapter adapter;
    private ProductController controller = new ProductController();
    /**
     * Pending entries for the current batch, one per product id, so entering a quantity again for
     * the same product replaces the earlier entry; save() treats an empty map as nothing entered.
     */
    private Map<Integer, SelloutClientInfo> SELLOUT = Collections.synchronizedMap(new HashMap<Integer, SelloutClientInfo>());
    private EditText txtCustomerName;
    private EditText txtCustomerMobile;
    private EditText txtCustomerAddress;
    private EditText txtTotal;
    private EditText txtSearch;
    private ProgressDialog progress;
    /**
     * Recomputes the total from scratch on every message, whatever its content, with null entries
     * counted as zero; for example quantities 3 and 5 show "8".
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int counter = 0;
            for (SelloutClientInfo item : SELLOUT.values()) {
                counter += item == null ? 0 : item.getQuantity();
            }
            txtTotal.setText(String.valueOf(counter));
            return true;
        }
    });
    // endregion

    // region [EVENTS]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellout_activity_editor);

        // The UID tags every entry created until the next reset(), which replaces it, so each
        // saved batch shares one value.
        this.UID = UUID.randomUUID().toString();
        this.progress = new ProgressDialog(this);
        this.progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progress.setCancelable(false);
        this.progress.setMessage("Đang tải lên...");

        this.txtSearch.addTextChangedListener(this);
        // The adapter's constructor attaches itself to listView1, so no separate setAdapter call
        // is needed here.
        this.adapter = new ProductAdapter(this, listView1);

        loadData();
    }

    private void loadData() {
        // A null result is turned into an empty list, so the screen shows no rows instead of
        // failing.
        List<ProductInfo> list = this.controller.listProductsByCategory(this.CategoryId);
        if (list == null)
            list = new ArrayList<ProductInfo>();

        this.adapter.setSource(new ArrayList<>(list));
    }

    /**
     * Left empty so the hardware back key does nothing; the screen is left only through btnBack,
     * which calls the superclass version directly.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filter.filter runs performFiltering on a worker thread and publishResults on the UI
        // thread, so the list updates a moment after typing.
        adapter.getFilter().filter(s.toString());
    }

    @Override
    @Clicked({R.id.btnSave, R.id.btnBack})
    public void onClick(View view) {
        if (R.id.btnSave == view.getId()) {
            save();
        } else if (R.id.btnBack == view.getId()) {
            super.onBackPressed();
        }
    }

    // endregion

    // region [PRIVATE METHODs]
    private void save() {
        if (this.SELLOUT.size() > 0) {
            String mobile = this.txtCustomerMobile.getText().toString();
            if (!StringUtils.IsNullOrWhiteSpace(mobile)) {
                // The mobile number is optional, but when given its length must be 10 or 11
                // characters; a 9-character entry shows the alert and nothing is saved.
                if (mobile.length() < 10 || mobile.length() > 11) {
                    Alert("Số điện thoại phải là 10 hoặc 11 số.");
                    return;
                }
            }

            // stops saving after the first failure
            boolean res = true;
            // Because of the short-circuit, once one save fails no later entry is passed to
            // saveSellout, though the customer fields are still written onto each entry; which
            // entries were saved first follows the map's iteration order.
            for (SelloutClientInfo item : this.SELLOUT.values()) {
                item.setCustomerAddress(this.txtCustomerAddress.getText().toString());
                item.setCustomerMobile(this.txtCustomerMobile.getText().toString());
                item.setCustomerName(this.txtCustomerName.getText().toString());
                item.setTime(System.currentTimeMillis());
                item.setTimeUpload(0);
                item.setShopId(this.Shop.getId());

                res = res && AppContext.getSelloutController().saveSellout(item);
            }

            // Only full success clears the form; on failure the entries stay in the map so the
            // user can retry.
            if (res) {
                reset();

                Alert("Lưu báo cáo thành công.");
            } else {
                Alert("Lưu không thành công. Vui lòng thử lại.");
            }
        } else {
            Alert("Bạn chưa nhập sản phẩm bán được.");
        }
    }

    // endregion

    // region [PUBLIC METHODs]
    public void reset() {
        // Clears the customer fields, the total and all entries, redraws rows so quantity buttons
        // show blank, and issues a new UID; the current row order is not changed.
        this.txtCustomerAddress.setText(null);
        this.txtCustomerMobile.setText(null);
        this.txtCustomerName.setText(null);
        this.txtTotal.setText(null);
        this.SELLOUT.clear();
        this.adapter.notifyDataSetChanged();
        this.UID = UUID.randomUUID().toString();
    }

    /**
     * From Honeycomb on, the task runs on the thread pool executor so it can run alongside others;
     * older versions use plain execute().
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else
            asyncTask.execute(params);
    }
    // endregion

    // region [INNER CLASSES]
    public class KeyboardCallback implements KeyboardNumberDialog.CallBack {
        /**
         * Button that opened the dialog; its tag carries the ProductInfo set in getView, which
         * onDone reads back.
         */
        final Button text;

        public KeyboardCallback(Button text) {
            this.text = text;
        }

        @Override
        public void onDone(Integer value) {
            if (value == null)
                text.setText(null);
            else
                text.setText(String.valueOf(value));

            final ProductInfo item = (ProductInfo) text.getTag();
            // A null value removes an existing entry and refreshes the total, and does nothing
            // more when there was none; any number, zero included, creates a new entry that counts
            // toward save().
            if (value == null && EditorActivity.this.SELLOUT.containsKey(item.getId())) {
                EditorActivity.this.SELLOUT.remove(item.getId());
                handler.sendEmptyMessage(1);
            } else if (value == null) {
                return;
            } else {
                SelloutClientInfo sale = new SelloutClientInfo();
                sale.setUID(EditorActivity.this.UID);
                sale.setProductId(item.getId());
                sale.setProductCode(item.getProductCode());
                sale.setQuantity(value);
                // The price is copied from the product at entry time, not when saving.
                sale.setPrice(item.getPrice());
                EditorActivity.this.SELLOUT.put(item.getId(), sale);

                // Reordering happens only while the search box is blank; with a search term the
                // current order is kept.
                if (StringUtils.IsNullOrWhiteSpace(EditorActivity.this.txtSearch.getText())) {
                    EditorActivity.this.adapter.sort();
                }

                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onCancel() {
        }
    }

    public class ProductAdapter extends YAdapter<ProductInfo> implements Filterable {
        /**
         * Caches a row's child views so recycled rows skip repeated findViewById calls.
         */
        public class ViewHolder implements Serializable {
            private static final long serialVersionUID = -389644862564305003L;
            public TextView txtCount;
            public TextView txtPosition;
            public TextView txtModel;
            public TextView txtPrice;
            public Button btnValue;

            public ViewHolder() {
            }
        }

        private final ListView lv;
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private final SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * Full unfiltered list that the filter searches; the rows currently shown are held
         * separately through setData.
         */
        private final ArrayList<ProductInfo> allItems = new ArrayList<>();

        public ProductAdapter(Context context, ListView listView) {
            super(context, listView, 0);
            this.lv = listView;
            this.lv.setAdapter(this);
        }

        /**
         * Fills allItems with a copy of the source and shows the source itself; a null source
         * leaves allItems empty.
         */
        public void setSource(ArrayList<ProductInfo> source) {
            this.allItems.clear();
            if (source != null)
                this.allItems.addAll(source);
            this.setData(source);
        }

        @Override
        public void setData(ArrayList<ProductInfo> data) {
            super.setData(data);
        }

        public void sort() {
            // Each sold product is inserted at index 0, so sold items end up first in reverse
            // order: for A, B, C with B and C sold the result is C, B, A. The list scrolls to the
            // top even when nothing is reordered.
            if (EditorActivity.this.SELLOUT.size() != 0 && this.data != null) {
                ArrayList<ProductInfo> list = new ArrayList<>();

                for (ProductInfo item : this.data) {
                    if (EditorActivity.this.SELLOUT.containsKey(item.getId()))
                        list.add(0, item);
                    else
                        list.add(item);
                }
                setData(list);
            }
            lv.setSelection(0);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = EditorActivity.this.getLayoutInflater().inflate(R.layout.sellout_view_editor_item, null);
                holder = new ViewHolder();

                holder.txtPosition = (TextView) view.findViewById(R.id.txtPosition);
                holder.txtCount = (TextView) view.findViewById(R.id.txtCount);
                holder.txtModel = (TextView) view.findViewById(R.id.txtModel);
                holder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
                holder.btnValue = (Button) view.findViewById(R.id.btnValue);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ProductInfo item = (ProductInfo) getItem(position);

            // Shows a 1-based row number next to the number of rows currently shown.
            holder.txtPosition.setText(String.valueOf(position + 1));
            holder.txtCount.setText(String.valueOf(getCount()));
            holder.txtModel.setText(item.getProductCode());
            holder.txtPrice.setText("Giá: " + Helper.format(item.getPrice()) + " đồng");

            // The quantity button mirrors SELLOUT, so rows without an entry show blank.
            if (EditorActivity.this.SELLOUT.containsKey(item.getId()) && EditorActivity.this.SELLOUT.get(item.getId()) != null)
                holder.btnValue.setText(String.valueOf(EditorActivity.this.SELLOUT.get(item.getId()).getQuantity()));
            else
                holder.btnValue.setText(null);

            // Tag and listener are set on every bind because a recycled view may still carry a
            // previous product.
            holder.btnValue.setTag(item);
            holder.btnValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Button btn = (Button) view;
                    String text = btn.getText().toString();
                    Integer value = null;
                    // Text that is empty or fails to parse gives null, and the dialog then opens
                    // with no starting value.
                    if (!StringUtils.isEmpty(text)) try {
                        value = Integer.parseInt(text);
                    } catch (Exception ignored) {
                    }

                    KeyboardNumberDialog.show(EditorActivity.this, new KeyboardCallback(btn), value);
                }
            });

            return view;
        }

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        Filter nameFilter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ProductInfo) resultValue).getProductCode();
            }

            // Substring match on the product code: the code is unaccented and lowercased, the key
            // only lowercased, so key "abc" matches code "XABCY"; blank code or key never matches.
            public boolean equals(String source, String key) {
                if (StringUtils.IsNullOrWhiteSpace(source) || StringUtils.IsNullOrWhiteSpace(key))
                    return false;

                source = StringUtils.lowerCase(StringUtils.unAccent(source));
                key = StringUtils.lowerCase(key);
                return source.contains(key);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (ProductAdapter.this.allItems != null) {
                    // An empty constraint returns a clone of every item, so the published list is
                    // not allItems itself.
                    if (!StringUtils.isEmpty(constraint)) {
                        List<ProductInfo> filteredItems = new ArrayList<>();

                        for (ProductInfo item : ProductAdapter.this.allItems) {
                            if (equals(item.getProductCode(), String.valueOf(constraint)))
                                filteredItems.add(item);
                        }

                        FilterResults filterResults = new FilterResults();
                        filterResults.values = filteredItems;
                        filterResults.count = filteredItems.size();

                        return filterResults;
                    } else {
                        FilterResults results = new FilterResults();
                        results.values = ProductAdapter.this.allItems.clone();
                        results.count = ProductAdapter.this.allItems == null ? 0 : ProductAdapter.this.allItems.size();
                        return results;
                    }
                } else {
                    FilterResults results = new FilterResults();
                    results.values = null;
                    results.count = 0;
                    return results;
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results with a count of zero or none at all give an empty list rather than null.
                ArrayList<ProductInfo> filteredItems = new ArrayList<>();
                if (results != null && results.count > 0)
                    filteredItems = (ArrayList<ProductInfo>) results.values;

                // Applies the same move-sold-to-top ordering as sort(), so filtering keeps entered
                // products first.
                if (EditorActivity.this.SELLOUT.size() != 0) {
                    ArrayList<ProductInfo> tmp = new ArrayList<>();
                    for (ProductInfo item : filteredItems) {
                        if (EditorActivity.this.SELLOUT.containsKey(item.getId()))
                            tmp.add(0, item);
                        else
                            tmp.add(item);
                    }

                    ProductAdapter.this.setData(tmp);
                } else {
                    ProductAdapter.this.setData(filteredItems);
                }
            }
        };
    }
    // endregion

    public class DownloadHandler extends AsyncTask<String[], Integer, Boolean> {
        /**
         * Lock held for the whole listing, upload and status change.
         */
        private final Object async = new Object();

        @Override
        protected Boolean doInBackground(String[]... params) {
            synchronized (async) {
                try {
                    // When there are no pending records the task returns true without any network
                    // call.
                    List<SelloutClientInfo> list = AppContext.getSelloutController().listUpload();
                    if (list != null && list.size() > 0) {
                        if (HttpUtils.uploadObject(list, URLs.SELLOUT_UPLOAD,
                                (String[][]) null)) {
                            // Status is set only after a successful upload; a failed upload or any
                            // exception returns false and leaves records unchanged.
                            AppContext.getSelloutController().setStatus(list, 2);
                        } else {
                            return false;
                        }
                    }
                } catch (Exception ignored) {
                    return false;
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            EditorActivity.this.progress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            EditorActivity.this.progress.dismiss();

            // reset() runs whether or not the upload succeeded, so any unsaved entries on screen
            // are cleared too.
            reset();
            if (result)
                EditorActivity.this.Alert("Gửi báo cáo thành công.");
            else
                EditorActivity.this.Alert("Vui lòng kiểm tra lại kết nối 3G/Wifi và thực hiện tải báo cáo lên..");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }
}
