/*
 * Shows one shelf-share report for a shop and category as a pager with one ShelfFragment page per
 * brand, plus a spinner and an "n/total" counter that follow the current page. onCreate reads the
 * report, shop, edit flag, category id and optional display list from the launching intent. It
 * then shows a progress dialog and starts LoadDataHandler to fetch brands and their categories off
 * the main thread. A page closes that dialog through cancelDialog once it has been laid out. Save
 * checks for empty quantities before asking to lock the data, back press asks whether to keep the
 * draft, and each exit shown calls deleteCheckResult for the report id.
 */
package vn.com.quademex.smi_mobile.shelfshare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.data.ShelfShareController;
import vn.com.quademex.smi_mobile.shelfshare.data.BrandInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ResultDisplayInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResultItems;
import vn.com.quademex.smi_mobile.shelfshare.ui.Adapters;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.SavingViewStateViewPager;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;

/**
 * Acts as its own click, pager and spinner listener, so a pager swipe and a spinner choice each
 * move the other to the same index.
 */
public class ShelfActivity extends ModuleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
    private SavingViewStateViewPager pages;
    private Adapters.PagerAdapter adapter;
    private TextView action_title;
    /**
     * Assigned by LoadDataHandler.doInBackground and null until then; onPageSelected and onClick
     * read this same list.
     */
    private List<BrandInfo> brands;
    private ShelfShareController controller;
    @Bind
    private ShopInfo Shop;
    private ShelfShareResult shareResultInfo;
    private TextView numPage;
    private Spinner spnTitle;
    private ProgressDialog progressDialog;

    @Bind
    private int CategoryId;
    /**
     * True means the report may still be edited; it is passed on to every page and later
     * overwritten by controller results in the save and back dialogs.
     */
    private boolean STATUS = true;
    private List<ResultDisplayInfo> displayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shelf_activity);

        pages = (SavingViewStateViewPager) this.findViewById(R.id.pager);
        action_title = (TextView) this.findViewById(R.id.action_title);
        numPage = (TextView) this.findViewById(R.id.numPage);
        spnTitle = (Spinner) this.findViewById(R.id.spnTitle);

        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            shareResultInfo = (ShelfShareResult) b.getSerializable("info");
            Shop = (ShopInfo) b.getSerializable("Shop");
            STATUS = b.getBoolean("STATUS");
            CategoryId = b.getInt("CategoryId");
            // The display list is optional; when it is absent the field stays null and pages are
            // built without it.
            if (b.getSerializable("DisplayList") != null) {
                displayList = (List<ResultDisplayInfo>) b.getSerializable("DisplayList");
            }
        }

        pages.setOnPageChangeListener(this);
        spnTitle.setOnItemSelectedListener(this);
        controller = new ShelfShareController();
        progressDialog = new ProgressDialog(ShelfActivity.this);
        progressDialog.setMessage("Đang kiểm tra báo cáo Display, vui lòng đợi trong giây lát.");
        // The dialog stays up until a page reports a non-zero layout through cancelDialog, or
        // until loading finds no brands.
        progressDialog.show();
        new LoadDataHandler(this, controller, CategoryId).execute();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the spinner on the same index as the page; for example, page position 2 of 5
        // brands shows "3/5".
        spnTitle.setSelection(position);
        numPage.setVisibility(View.VISIBLE);
        numPage.setText((position + 1) + "/" + brands.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by ShelfFragment once its root view has a non-zero measured size.
     */
    public void cancelDialog() {
        progressDialog.dismiss();
    }

    @Clicked(R.id.btnSave)
    @Override
    public void onClick(View v) {
        if (R.id.btnSave == v.getId()) {
            // Runs on every save click, before the edit flag is checked.
            controller.checkDisplayQuantity(shareResultInfo.get_id());


            // When the report is not editable, save does nothing after the display check.
            if (STATUS == true) {

                if (brands != null) for (BrandInfo brand : brands) {
                    // Brands matching the fixed company literal are not checked here; their page
                    // fills values from the display list instead.
                    if (!brand.getCompany().equals("SAMSUNG")) {
                        // The first item with a null quantity aborts the save. An alert names the
                        // brand and item, and the pager jumps to that brand's page, so the confirm
                        // dialog is never reached.
                        List<ShelfShareResultItems> checksList = controller.checkResult(brand.getCompany(), "", (int) shareResultInfo.get_id(), CategoryId);
                        for (ShelfShareResultItems resultItem : checksList) {
                            if (resultItem.getQuantity() == null) {
                                Alert("Vui lòng cập nhật số lượng sản phẩm tại " + brand.getCompany() + " - " + resultItem.getQuestionName());
                                // The page index is found by a case-insensitive company match,
                                // which works because pages were added in the same order as
                                // brands.
                                for (int i = 0; i < brands.size(); i++) {
                                    Log.d("checkResult", i + "");
                                    if (brand.getCompany().equalsIgnoreCase(brands.get(i).getCompany())) {
                                        pages.setCurrentItem(i);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                // Only reached when every checked item has a quantity. On confirm, the upload
                // result replaces STATUS and the check rows are removed.
                // ShelfActivity.super.onBackPressed then skips this class's override, so the
                // keep-or-discard prompt is not shown.
                Confirm("Dữ liệu sẽ khóa và không thể thay đổi giá trị", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        STATUS = controller.IsUpload(shareResultInfo.getResultId(), Shop.getId(), shareResultInfo.get_id());
                        controller.deleteCheckResult(shareResultInfo.get_id());
                        ShelfActivity.super.onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The keep-or-discard prompt appears only while the upload state is neither 1 nor 2; in
        // other states the check rows are deleted and the activity closes directly.
        if (shareResultInfo != null && shareResultInfo.getIsUpload() != 1 && shareResultInfo != null && shareResultInfo.getIsUpload() != 2) {
            // The negative button keeps the draft through setSave. The positive button removes the
            // entered SKU results through deleteResultSKU. Both then delete the check rows and
            // finish.
            new AlertDialog.Builder(ShelfActivity.this).setMessage("Dữ liệu sẽ lưu tạm khi bạn thoát ra").setNegativeButton("Đồng ý", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    STATUS = controller.setSave(shareResultInfo.get_id());

                    controller.deleteCheckResult(shareResultInfo.get_id());
                    ShelfActivity.this.finish();
                }
            }).setPositiveButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    STATUS = controller.deleteResultSKU((int) shareResultInfo.get_id());


                    controller.deleteCheckResult(shareResultInfo.get_id());
                    ShelfActivity.this.finish();

                }
            }).create().show();
        } else {
            controller.deleteCheckResult(shareResultInfo.get_id());
            super.onBackPressed();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // A spinner index maps straight to a page index because both were built from the same
        // brands list in the same order.
        pages.setCurrentItem(i);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Loads brands and their categories off the main thread, then builds the spinner and one page
     * per brand on the main thread.
     */
    private class LoadDataHandler extends AsyncTask<String, String, List<BrandInfo>> {
        private Context context;
        private int CategoryId;
        private ShelfShareController controller;

        public LoadDataHandler(Context context, ShelfShareController controller, int CategoryId) {
            this.controller = controller;
            this.context = context;
            this.CategoryId = CategoryId;
        }

        @Override
        protected List<BrandInfo> doInBackground(String... params) {

            brands = controller.getBrands(CategoryId);
            if (brands != null && brands.size() > 0) {
                for (BrandInfo brand : brands) {
                    // Each brand gets its categories for this category id before the pages are
                    // built; the fragment reads them from the serialized brand.
                    brand.setCats(controller.getCat(brand, CategoryId));
                }
            }
            return brands;
        }

        @Override
        protected void onPostExecute(List<BrandInfo> brands) {
            super.onPostExecute(brands);
            if (brands != null && brands.size() > 0) {

                TitleAdapter adapterTitle = new TitleAdapter(ShelfActivity.this, R.layout.item_spinner, brands);
                spnTitle.setAdapter(adapterTitle);

                adapter = new Adapters.PagerAdapter(ShelfActivity.this, pages);
                numPage.setText("1" + "/" + brands.size());
                numPage.setVisibility(View.VISIBLE);
                // Each page gets its own Bundle, which ShelfFragment.onCreateView reads back under
                // the same keys.
                for (int i = 0; i < brands.size(); i++) {
                    Bundle b = new Bundle();
                    b.putSerializable("brand", brands.get(i));
                    b.putSerializable("info", shareResultInfo);
                    b.putBoolean("STATUS", STATUS);
                    b.putInt("CategoryId", CategoryId);
                    if (displayList != null) {
                        b.putSerializable("DisplayList", (Serializable) displayList);
                    }

                    adapter.AddPage(ShelfFragment.class, brands.get(i).getCompany(), b);
                }
                // A limit of size minus one keeps every page alive. With 4 brands, all 4 fragments
                // stay created, so entered values and views persist while swiping.
                pages.setOffscreenPageLimit(brands.size() - 1);
            } else {
                // With no brands no page will ever lay out, so the dialog must be dismissed here.
                progressDialog.dismiss();
                Alert("Brands null !");
            }
        }
    }

    /**
     * Spinner adapter that shows each brand's company name. It inflates a fresh row on every call,
     * and getItem and getItemId return null and 0, so selection works by position only.
     */
    private class TitleAdapter extends BaseAdapter {

        private Context context;
        private List<BrandInfo> data;
        private int resouce;

        public TitleAdapter(Context context, int resoude, List<BrandInfo> data) {
            this.context = context;
            this.resouce = resoude;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(resouce, null);
            TextView item = (TextView) convertView.findViewById(R.id.item);
            item.setText(data.get(position).getCompany());
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
