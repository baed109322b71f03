/*
 * Lets a user audit the products of one shop and category for today. On start it finds or creates
 * the day's MarkerInformationResult, lists the shop's displayed products through
 * MarketPriceAdapter, and opens an editor dialog for each product. Search text and the
 * out-of-stock checkbox both go through the adapter's filter, which rebuilds from the snapshot
 * that loadData sets. Products are moved into the displayed list through AddDisplayDialog, whose
 * search uses searchProduct. Saving checks every active product, stamps each one, then marks the
 * result done; any audit dated before today is read-only. DownloadHandler uploads pending rows and
 * replaces local data with the server copy.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Acts as its own search-box TextWatcher, button click handler and listener for both
 * AddDisplayDialog callbacks.
 */
public class EditorActivity extends ModuleActivity implements TextWatcher, View.OnClickListener, AddDisplayDialog.OnTextChangeEditTextDialog, AddDisplayDialog.OnClickAddDisplayDialog {
    @Bind
    private int CategoryId;
    @Bind
    private long ResultId;
    private MarketPriceAdapter adapter;
    private EditText txtSearch;
    private CheckBox cbNoOss;
    private ListView listView1;
    private ProgressDialog progress;
    private RelativeLayout layout_add_display;
    private boolean IsOOs;
    /**
     * Read by the adapter filter to skip out-of-business products; no shown code assigns it, so it
     * keeps its default of false.
     */
    private boolean IsChecked;
    @Bind
    private ShopInfo Shop;
    private AddDisplayDialog displayDialog;

    /**
     * The report header for this shop, category and day; every edit and save is tied to its id and
     * date, and onCreate guarantees it is set before loadData runs.
     */
    private MarkerInformationResult result;

    /**
     * Receives the result of MarkerPriceEditorDialog, opened by EditOnClickListener; onCancel has
     * nothing to undo because nothing is stored until onDone.
     */
    private MarkerPriceEditorDialog.CallBack editorCallback = new MarkerPriceEditorDialog.CallBack() {
        @Override
        public void onDone(MarketInfomationInfo info) {
            update(info);
        }

        @Override
        public void onCancel() {

        }

        // Marks the edited product as changed (status 1) and links it to this report, then drops
        // the report back to status 0 so it must be saved again through btnSave; both rows are
        // stored before the list is reloaded to show the new values.
        private void update(MarketInfomationInfo info) {
            info.setStatus(1);
            info.setResultId(result.get_id());
            result.setStatus(0);
            AppContext.getMarketController().saveOrUpdate(result);
            AppContext.getMarketController().saveOrUpdate(info);

            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marketinfomation_activity_editorv2);

        progress = new ProgressDialog(this);
        displayDialog = new AddDisplayDialog(this);
        displayDialog.setOnAfterTextChangeDialog(this);
        displayDialog.setOnClickAddDisplayDialog(this);
        layout_add_display = (RelativeLayout) findViewById(R.id.layout_add_display);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.setMessage("Vui lòng chờ");
        // Each change of the search text reaches afterTextChanged, which runs the adapter filter
        // with the new text.
        txtSearch.addTextChangedListener(this);
        // The adapter attaches itself to listView1 in its constructor, so no separate setAdapter
        // call is needed.
        adapter = new MarketPriceAdapter(this, listView1);
        // The first choice is the report whose id came in the intent; a missing extras bundle
        // throws here, and the catch lets the code fall through to the shop/category/today lookup
        // below.
        try {
            ResultId = getIntent().getExtras().getLong("ResultId");
            result = AppContext.getMarketController().makerResultByShopAndCategory(ResultId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        if (result == null) {
            result = AppContext.getMarketController().makerResultByShopAndCategory(Shop.getId(), CategoryId, DateTime.today());
        }

        // With no report for today, a fresh one is built with status 0 and no upload time; it is
        // read back after the insert so that result carries the id the store assigned, which
        // update and the save use.
        if (result == null) {
            result = new MarkerInformationResult();
            result.setShopId(Shop.getId());
            result.setCategoryId(CategoryId);
            result.setAuditDate(DateTime.today());
            result.setCreatedTime(System.currentTimeMillis());
            result.setUploadedTime(0);
            result.setStatus(0);
            AppContext.getMarketController().insert(result);

            result = AppContext.getMarketController().makerResultByShopAndCategory(Shop.getId(), CategoryId, DateTime.today());
        }

        loadData();

        // Keeps the checkbox state in a field because the adapter filter reads IsOOs, not the
        // checkbox.
        IsOOs = cbNoOss.isChecked();

        cbNoOss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calling setChecked(IsOOs) below to undo a change fires this listener again; this
                // early return stops that second call from doing anything.
                if (isChecked == IsOOs) return;
                // A report dated before today cannot be changed, so the box is set back to its old
                // state and a warning is shown.
                if (result != null && result.getAuditDate() < DateTime.today()) {
                    buttonView.setChecked(IsOOs);
                    Alert(R.drawable.ic_launcher, "Thông báo",
                            "Bạn không thể tao tác với báo cáo lịch sử ngày " + result.getAuditDate() + " !"
                    );
                    return;
                }
                IsOOs = isChecked;
                // Refilters with the current search text so the out-of-stock mode and the search
                // stay combined.
                adapter.getFilter().filter(txtSearch.getText().toString());
            }
        });

        // add display
        layout_add_display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null && result.getAuditDate() < DateTime.today()) {
                    Alert(R.drawable.ic_launcher, "Thông báo",
                            "Bạn không thể tao tác với báo cáo lịch sử ngày " + result.getAuditDate() + " !"
                    );
                    return;
                }

                // Only products not yet displayed can be added; with none left a notice is shown
                // instead of the dialog.
                List<MarketInfomationInfo> lst = AppContext.getMarketController().listMarketTargetNotDisplay(Shop.getId(), CategoryId);
                if (lst != null && lst.size() > 0) {
                    displayDialog.show();
                    displayDialog.setData(lst);
                } else {
                    Alert(R.drawable.ic_launcher, "Thông báo", "Không tìm thấy sản phẩm không sử dụng");
                }
            }
        });
    }

    /**
     * Matches product codes for the add-display dialog. With a comma, each part narrows the
     * previous matches: for "ab,12" the first pass keeps codes containing "ab", and the second
     * keeps those that also contain "12". Parts are not trimmed, so "ab, 12" needs a literal "
     * 12". Without a comma it returns the first 20 matches in source order. Blank text gives an
     * empty list.
     */
    public List<MarketInfomationInfo> searchProduct(String txt, List<MarketInfomationInfo> source) {
        List<MarketInfomationInfo> items = new ArrayList<>();
        if (!StringUtils.IsNullOrWhiteSpace(txt) && txt.contains(",")) {
            String[] arr = txt.toLowerCase().split(",");
            if (arr != null && arr.length > 0) {
                List<MarketInfomationInfo> tmp = source;
                for (int i = 0; i < arr.length; i++) {
                    for (MarketInfomationInfo p : tmp) {
                        if (p.getProductCode().toLowerCase().contains(arr[i])) {
                            items.add(p);
                        }
                    }

                    // After every pass except the last, the matches become the input of the next
                    // pass and a new list collects the next matches.
                    if (i != arr.length - 1) {
                        tmp = items;
                        items = new ArrayList<>();
                    }
                }
            }

            // Caps the comma search at 20 results and returns null, not an empty list, when
            // nothing matched; callers hand that null straight to the dialog.
            return (items.size() > 0 && items.size() > 20) ? items.subList(0, 20) : (items.size() > 0 && items.size() <= 20) ? items : null;
        } else if (!StringUtils.IsNullOrWhiteSpace(txt)) {
            String searchText = txt.toLowerCase();
            // Counts down the remaining slots so the scan stops once 20 products have matched.
            int i = 20;
            for (MarketInfomationInfo p : source) {
                if (i == 0) break;
                if (p.getProductCode().toLowerCase().contains(searchText)) {
                    items.add(p);
                    i--;
                }
            }
            return items;
        }
        return items;
    }

    /**
     * Reloads the displayed products for the shop and category; a null from the store becomes an
     * empty list, so the adapter always gets a source.
     */
    private void loadData() {
        List<MarketInfomationInfo> lst = AppContext.getMarketController().listMarketTargetDisplay(Shop.getId(), CategoryId);
        if (lst == null) lst = new ArrayList<>();

        // setSource shows the whole list, so the checkbox filter must be applied again below when
        // it is on.
        adapter.setSource(new ArrayList<>(lst));

        // The null constraint applies only the out-of-stock rules; any text still in the search
        // box is not applied here.
        if (IsOOs) adapter.getFilter().filter(null);
    }

    @Override
    public void onAfterTextChangeDialog(int id, String text) {
        if (id == R.id.edt_search_sku) {
            List<MarketInfomationInfo> lst = AppContext.getMarketController().listMarketTargetNotDisplay(Shop.getId(), CategoryId);
            if (lst != null && lst.size() > 0) {
                if (!StringUtils.IsNullOrWhiteSpace(text))
                    displayDialog.setData(searchProduct(text, lst));
                else
                    displayDialog.setData(lst);
            } else displayDialog.setData(null);
        }
    }

    @Override
    public void onClickDialog(View view, List<MarketInfomationInfo> listProductFilter1) {
        // Marks each picked product as displayed in the store, then closes the dialog and reloads
        // so those products appear in the main list.
        if (view.getId() == R.id.btn_add_sku) {
            if (listProductFilter1 != null && listProductFilter1.size() > 0) {
                for (MarketInfomationInfo item : listProductFilter1) {
                    AppContext.getMarketController().updateDisplay(item.get_id(), Shop.getId(), CategoryId);
                }
                displayDialog.dismiss();
                loadData();
            } else {
                Alert(R.drawable.ic_launcher, "Thông báo", "Không có sản phẩm cần chuyển đổi");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    /**
     * Runs the adapter filter with the full current text, so each keystroke filters again from the
     * snapshot in allItems.
     */
    @Override
    public void afterTextChanged(Editable s) {
        adapter.getFilter().filter(s.toString());
    }

    @Override
    @Clicked({R.id.btnBack, R.id.btnSave})
    public void onClick(View view) {
        // The checks run in this order and stop at the first failure: past audit date, time
        // mismatch from IsCheating, leftover model 'C' products not displayed, then the checks for
        // each product.
        if (R.id.btnSave == view.getId()) {
            if (result != null && result.getAuditDate() < DateTime.today()) {
                Alert(R.drawable.ic_launcher, "Thông báo",
                        "Bạn không thể tao tác với báo cáo lịch sử ngày " + result.getAuditDate() + " !"
                );
                return;
            }

            progress.setMessage("Đang kiểm tra thông tin sản phẩm...");
            progress.show();

            if (IsCheating(Shop.getId())) {
                progress.dismiss();
                Alert(R.drawable.ic_launcher, "Thông báo",
                        "Thời gian chấm công và thời gian hiện tại không khớp, không thể tiếp tục tao tác."
                );
                return;
            }

            List<MarketInfomationInfo> lst = AppContext.getMarketController()
                    .listMarketTargetNotDisplayModelC(Shop.getId(), CategoryId);

            if (lst != null && lst.size() > 0) {
                progress.dismiss();
                Alert(R.drawable.ic_launcher, "Thông báo",
                        "Còn sản phầm loại 'C' trong danh sách sản phẩm không kinh doanh, vui lòng chuyển trạng thái và làm báo cáo cho những sản phẩm này");
                return;
            }


            // Every product checked passes here and is stored with status 1 and the current time
            // before the next product is checked, so a failure further down the list leaves the
            // earlier products already saved.
            lst = AppContext.getMarketController().listMarketTargetV2(Shop.getId(), CategoryId);
            if (lst != null && lst.size() > 0) {
                for (MarketInfomationInfo info : lst) {
                    // products out of business are neither checked nor saved
                    if (info.getBusiness() != null && !info.getBusiness()) {
                        continue;
                    }

                    // An out-of-stock product whose SValue is 2 stops the save until its stock
                    // value is changed.
                    if (info.IsOOS()) {
                        if (info.getSValue() != null && info.getSValue() == 2) {
                            progress.dismiss();
                            Alert("Vui lòng cập nhật TỒN KHO sản phẩm '" + info.getProductCode() + "'" + info.getSValue());
                            return;
                        }
                    }

                    if (info.IsDisplay() && info.getDValue() == null) {
                        progress.dismiss();
                        Alert("Vui lòng cập nhật TRƯNG BÀY sản phẩm '" + info.getProductCode() + "'");
                        return;
                    }

                    // A price product needs a tag price unless notDisplay reports it as not
                    // displayed.
                    if (info.IsP2P() && !info.notDisplay() && info.getTagPrice() == null) {
                        progress.dismiss();
                        Alert("Vui lòng cập nhật GIÁ sản phẩm '" + info.getProductCode() + "'");
                        return;
                    }

                    // Only model 'C' products in category 'DA' with a display count of 0 need a
                    // reason, and a reason id of 0 counts the same as none.
                    if (info.getDValue() != null && info.getDValue().intValue() == 0
                            && info.getModelType() != null && info.getCategory() != null
                            && info.getModelType().equals("C") && info.getCategory().equals("DA")
                            && (info.getReasonId() == null || info.getReasonId().intValue() == 0)) {
                        progress.dismiss();
                        Alert("Sản phẩm '" + info.getProductCode() + "' có số lượng trưng bày bằng 0, vui lòng chọn lý do");
                        return;
                    }

                    info.setMarketTime(System.currentTimeMillis());
                    info.setStatus(1);

                    AppContext.getMarketController().saveOrUpdate(info);

                }

                // Once all products pass, the report is set to status 1 with no upload time and a
                // new creation time, which marks it ready to send.
                try {

                    result.setUploadedTime(0);
                    result.setStatus(1);
                    result.setCreatedTime(System.currentTimeMillis());
                    AppContext.getMarketController().saveOrUpdate(result);

                    Alert(R.drawable.ic_launcher, "Thông báo",
                            "Lưu dữ liệu thành công");

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                progress.dismiss();
            } else {
                progress.dismiss();
            }
        }

        if (R.id.btnBack == view.getId()) {
            super.onBackPressed();
        }
    }

    /**
     * Holds allItems, a separate copy of the full source, while the list shows the filtered
     * subset; filtering always reads allItems, so earlier filters never narrow later ones.
     */
    public class MarketPriceAdapter extends YAdapter<MarketInfomationInfo>
            implements Filterable {

        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        private final SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        private ArrayList<MarketInfomationInfo> allItems = new ArrayList<>();

        public MarketPriceAdapter(Context context, ListView listView) {
            super(context, listView, 0);
            listView.setAdapter(this);
        }

        /**
         * Copies the data into allItems before showing it, so a later setData from the filter
         * replaces only the shown list, not the snapshot.
         */
        public void setSource(ArrayList<MarketInfomationInfo> data) {
            allItems = new ArrayList<>(data);
            this.setData(data);
        }

        @Override
        public void setData(ArrayList<MarketInfomationInfo> objects) {
            super.setData(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Inflates a row and caches its child views in a ViewHolder only when there is no
            // recycled view; a recycled row reuses the holder stored in its tag.
            if (view == null) {

                view = getLayoutInflater().inflate(R.layout.marketinfomation_view_editor_item, null);

                holder = new ViewHolder();
                holder.txtPosition = ((TextView) view.findViewById(R.id.txtPosition));
                holder.txtModel = ((TextView) view.findViewById(R.id.txtModel));
                holder.txtPrice = ((TextView) view.findViewById(R.id.txtPrice));
                holder.btnEdit = ((ImageButton) view.findViewById(R.id.btnEdit));
                holder.panelInfo = (view.findViewById(R.id.panelInfo));

                holder.panelDisplay = (view.findViewById(R.id.panelDisplay));
                holder.lineDisplay = (view.findViewById(R.id.lineDisplay));

                holder.lineStockout = (view.findViewById(R.id.lineStockout));
                holder.panelStockout = (view.findViewById(R.id.panelStockout));
                holder.panelStockout1 = (view.findViewById(R.id.panelStockout1));
                holder.panelP2P = (view.findViewById(R.id.panelP2P));

                holder.txtDisplay = (TextView) view.findViewById(R.id.txtDisplay);
                holder.txtOOS = (TextView) view.findViewById(R.id.txtOOS);
                holder.txtP2P = (TextView) view.findViewById(R.id.txtP2P);

                holder.lblDisplay = (TextView) view.findViewById(R.id.lblDisplay);
                holder.lblOOS = (TextView) view.findViewById(R.id.lblOOS);
                holder.lblP2P = (TextView) view.findViewById(R.id.lblP2P);

                holder.txtBusiness = (TextView) view.findViewById(R.id.txtBusiness);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            MarketInfomationInfo item = (MarketInfomationInfo) getItem(position);

            holder.txtPosition.setText(String.valueOf(position + 1));
            holder.txtModel.setText(item.getProductCode());
            if (item.getCategory() != null && item.getModelType() != null && item.getModelType().equalsIgnoreCase("C"))
                holder.txtModel.setTextColor(Color.parseColor("#d50000"));
            // Shows the price in thousands: a price of 1250000 becomes 1250.0 before
            // Helper.format; with no price, "..." is shown.
            holder.txtPrice.setText("Giá: "
                    + (item.getPrice() != null ? Helper.format(Double.valueOf(item.getPrice().doubleValue() / 1000.0)) : "...")
                    + " ngàn đồng");

            holder.setBackgroundDisplay(item.backgroundDisplay());
            holder.setBackgroundOOS(item.backgroundOOS());
            holder.setBackgroundP2P(item.backgroundP2P());
            holder.setTextColorModelC(item.textColorModelC());

            // A null business flag counts as active; only an explicit false hides the detail panel
            // and shows the business text instead.
            if (item.getBusiness() == null || item.getBusiness()) {
                holder.panelInfo.setVisibility(View.VISIBLE);
                holder.txtBusiness.setVisibility(View.GONE);
                if (item.IsDisplay()) {
                    holder.panelDisplay.setVisibility(View.VISIBLE);
                } else {
                    holder.panelDisplay.setVisibility(View.GONE);
                }

                if (item.IsOOS()) {
                    holder.panelStockout.setVisibility(View.VISIBLE);
                } else {
                    holder.panelStockout.setVisibility(View.GONE);
                }

                // The second stockout panel is shown only when SValue is -1.
                if (item.getSValue() != null && item.getSValue() == -1) {
                    holder.panelStockout1.setVisibility(View.VISIBLE);
                } else {
                    holder.panelStockout1.setVisibility(View.GONE);
                }

                if (item.IsP2P()) {
                    holder.panelP2P.setVisibility(View.VISIBLE);
                } else {
                    holder.panelP2P.setVisibility(View.GONE);
                }

                // Both divider lines start visible and are then hidden: the stockout line needs a
                // price section below it, and the display line needs both the display and stockout
                // sections.
                holder.lineStockout.setVisibility(View.VISIBLE);
                holder.lineDisplay.setVisibility(View.VISIBLE);

                if (!item.IsP2P()) holder.lineStockout.setVisibility(View.GONE);
                if (!(item.IsOOS() && item.IsDisplay())) holder.lineDisplay.setVisibility(View.GONE);

                holder.txtDisplay.setText(String.valueOf(item.formatDisplay()));
                holder.txtOOS.setText(String.valueOf(item.formatOOS()));
                if (item.IsP2P()) {
                    holder.txtP2P.setText(item.formatP2P());

                }

            } else {
                holder.txtBusiness.setVisibility(View.VISIBLE);
                holder.panelInfo.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind, so a recycled row always edits the item
            // now shown in it.
            holder.btnEdit.setOnClickListener(new EditOnClickListener(item));

            return view;
        }

        Filter nameFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((MarketInfomationInfo) resultValue).getProductCode();
            }

            // Has two String parameters, so it is an overload and not Object.equals. Only the
            // product code has its accents removed; the query is only lower-cased, so a query
            // typed with accents may not match.
            public boolean equals(String fullString, String substring) {
                if (!StringUtils.IsNullOrWhiteSpace(fullString) && !StringUtils.IsNullOrWhiteSpace(substring))
                    return StringUtils.lowerCase(StringUtils.unAccent(fullString)).contains(StringUtils.lowerCase(substring));
                return false;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (allItems != null) {
                    List<MarketInfomationInfo> tmp = new ArrayList<MarketInfomationInfo>();
                    for (MarketInfomationInfo item : allItems) {
                        if (IsChecked) {
                            if (item.getBusiness() != null && !item.getBusiness()) continue;
                        }

                        if (IsOOs) {
                            if (item.getBusiness() != null && !item.getBusiness())
                                continue;

                            if (!item.IsOOS()) continue;
                            if (item.getSValue() == null || (item.getSValue() != 1 && item.getSValue() != 2))
                                continue;
                        }

                        // An empty or null constraint skips the text match, which is how loadData
                        // applies only the out-of-stock rules.
                        if (!StringUtils.isEmpty(constraint)) {
                            if (!(equals(item.getProductCode(), String.valueOf(constraint)))) {
                                continue;
                            }
                        }

                        tmp.add(item);
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = tmp;
                    filterResults.count = tmp.size();
                    return filterResults;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = allItems;
                filterResults.count = allItems != null ? allItems.size() : 0;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                ArrayList<MarketInfomationInfo> tmp = new ArrayList<MarketInfomationInfo>();
                // A result with zero items leaves the new empty list in place, so the shown list
                // is emptied, not left as it was.
                tmp = (results != null && results.count > 0) ? (ArrayList<MarketInfomationInfo>) results.values : tmp;

                setData(tmp);
            }
        };

        @Override
        public Filter getFilter() {
            return nameFilter;
        }

        /**
         * The setters for display, stockout and price take color resource ids and resolve them
         * through getResources; setTextColorModelC takes a color value as is.
         */
        public class ViewHolder implements Serializable {
            private static final long serialVersionUID = -389644862564305003L;

            public TextView txtModel, txtPrice, txtDisplay, txtOOS, txtP2P, lblDisplay, lblOOS, lblP2P, txtBusiness, txtPosition;
            public View panelInfo, panelDisplay, lineDisplay, lineStockout, panelStockout, panelStockout1, panelP2P;
            public ImageButton btnEdit;

            public void setBackgroundDisplay(int background) {
                txtDisplay.setTextColor(getResources().getColor(background));
                lblDisplay.setTextColor(getResources().getColor(background));
            }

            public void setBackgroundOOS(int background) {
                txtOOS.setTextColor(getResources().getColor(background));
                lblOOS.setTextColor(getResources().getColor(background));
            }

            public void setTextColorModelC(int background) {
                txtModel.setTextColor(background);
            }

            public void setBackgroundP2P(int background) {
                lblP2P.setTextColor(getResources().getColor(background));
            }
        }
    }

    /**
     * Each row gets its own listener holding that row's product, which is passed to the editor
     * dialog.
     */
    public class EditOnClickListener implements View.OnClickListener {

        private final MarketInfomationInfo value;

        public EditOnClickListener(MarketInfomationInfo value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            if (result != null && result.getAuditDate() < DateTime.today()) {
                Alert(R.drawable.ic_launcher, "Thông báo",
                        "Bạn không thể tao tác với báo cáo lịch sử ngày " + result.getAuditDate() + " !"
                );
                return;
            }

            // Editing needs a check-in for this shop first; IsCheckIn is checked only after the
            // date check.
            if (!IsCheckIn(Shop.getId())) {
                Alert("Vui lòng chấm công đầu vào trước");
                return;
            }

            // Category 12 opens the editor in "DA" mode; every other category uses "AV".
            String module = CategoryId == 12 ? "DA" : "AV";
            MarkerPriceEditorDialog.show(EditorActivity.this, editorCallback, value, module);
        }
    }

    /**
     * Uploads pending rows, then replaces local market data with a fresh download using the given
     * request parameters; the result reports whether both steps worked.
     */
    public class DownloadHandler extends AsyncTask<String[], Integer, Boolean> {
        private final Object async = new Object();

        @Override
        protected Boolean doInBackground(String[]... params) {
            synchronized (async) {
                boolean rs = true;
                try {
                    List<MarketInfomationInfo> lst = AppContext.getMarketController().listUpload();
                    // When nothing is pending, rs stays true, so the download still runs.
                    if (lst != null && lst.size() > 0) {
                        rs = HttpUtils.uploadObject(lst, URLs.MARKETINFOMATION_UPLOAD, null);
                        if (rs) {
                            // Only rows that uploaded are moved to status 2, which keeps them from
                            // being sent again.
                            AppContext.getMarketController().setStatus(lst, 2);
                        }
                    }

                    if (rs) {
                        List<MarketInfomationInfo> cates = HttpUtils.download(MarketInfomationInfo.class
                                , URLs.MARKETINFOMATION, "GET", params, null);
                        // Every local MarketInfomationInfo row is deleted before the downloaded
                        // list is inserted, so pending local changes must already be uploaded, as
                        // checked by rs above.
                        AppContext.getMarketController().deleteAll(MarketInfomationInfo.class);
                        AppContext.getMarketController().insert(cates);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    rs = false;
                }
                return rs;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progress.dismiss();

            // On success the list is reloaded so it shows the data just downloaded.
            if (result) {
                Alert("Gửi báo cáo thành công.");
                loadData();
            } else Alert("Gửi báo cáo không thành công, vui lòng kiểm tra lại kết nối 3G/Wifi và thử lại.");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * On API 11 and above the task is put on the shared thread pool so it can run alongside other
     * tasks; older versions use plain execute.
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= 11) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
}
