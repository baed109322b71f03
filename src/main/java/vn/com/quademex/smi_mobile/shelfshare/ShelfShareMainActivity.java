/*
 * Lists the shelf-share records stored locally for one shop and category, and opens the
 * shelf-share module for a chosen or new record after asking the server for display results.
 * onCreate reads SurveyId, Shop and CategoryId from the intent extras. onResume reloads the
 * records through ShelfShareController and rebinds ResultAdapter, so the list is fresh each time
 * the screen returns to the front. A tap on a row or on the add button goes through
 * loadDataForDate, which starts a DownloadHandler whose onPostExecute picks the screen to open
 * from the rows returned. The link button swaps the list for an embedded web page, and back swaps
 * it back.
 */
package vn.com.quademex.smi_mobile.shelfshare;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.core.ParamInfo;
import vn.com.quademex.smi_mobile.data.ShelfShareController;
import vn.com.quademex.smi_mobile.shelfshare.data.ResultDisplayInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.XWebView;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.core.StringUtils;

public class ShelfShareMainActivity extends ModuleActivity
                    implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Records for the current shop and category, replaced on each onResume; positions passed to
     * loadDataForDate and DownloadHandler index into this list.
     */
    private List<ShelfShareResult> resultLst;
    private ListView listView1;
    private ResultAdapter adapter;
    private ImageButton  btnAdd;
    private ImageButton btnLink;
        /**
         * CategoryId and Shop are filled from the intent extras in onCreate, sent as parameters of
         * every download request and forwarded in the bundles this screen starts; SurveyId is used
         * only to look up SURVEY.
         */
        @Bind
    private int CategoryId;
    @Bind
    private long SurveyId;
    @Bind
    private vn.com.quademex.smi_mobile.base.ShopInfo Shop;
    private SurveyInfo SURVEY;
    private ShelfShareInfo shareInfo;
    private ShelfShareController controller;
    private FrameLayout webLayout;
    /**
     * Starts true. getShelf wires the add and link buttons only while it is true and disables them
     * otherwise, and the bundle for a newly created record carries its value.
     */
    private boolean STATUS = true;
    private ShelfShareResult shareResultInfo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shelf_activity_main);
        // Expects the starting intent to carry a long SurveyId, a serialized ShopInfo under Shop
        // and an int CategoryId.
        if (getIntent() != null) {
            Bundle data = getIntent().getExtras();
            SurveyId = data.getLong("SurveyId");
            Shop = (ShopInfo) data.getSerializable("Shop");
            CategoryId = data.getInt("CategoryId");
        }
        controller = new ShelfShareController();
        SURVEY = AppContext.getSurveyController().getSurvey(SurveyId);
        listView1 = (ListView) findViewById(R.id.listView1);
        btnAdd = (ImageButton) findViewById(R.id.btnAdd);
        btnLink = (ImageButton) findViewById(R.id.btnLink);
        webLayout = (FrameLayout) findViewById(R.id.webLayout);
    }

    /**
     * Reloads resultLst from the controller for the current category and shop id, then sets up the
     * add and link buttons according to STATUS; onResume calls it before building the adapter.
     */
    private void getShelf() {
        resultLst = new ArrayList<>();
        resultLst = controller.getInfoV2(CategoryId, Shop.getId());

        if (STATUS) {
            btnAdd.setOnClickListener(this);
            btnLink.setOnClickListener(this);
        } else {
            btnAdd.setEnabled(false);
            btnLink.setEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShelfShareResult info = (ShelfShareResult) parent.getAdapter().getItem(position);
        if (!IsCheckIn(Shop.getId())) {
            Alert("Vui lòng chấm công đầu vào trước");
            return;
        }
        shareResultInfo = info;
        loadDataForDate(position, info.getWorkDate(), this, info.getIsUpload());
    }

    @Override
    public void onClick(View v) {
        // The add button passes three checks in order: check-in, a network connection, and a
        // check-in time that matches the current time. Only then does it call loadDataForDate with
        // all nulls, which requests today's display results and, through DownloadHandler, offers
        // to create a new record.
        if (v.getId() == btnAdd.getId()) {
            // Điểm danh
            if (!IsCheckIn(Shop.getId())) {
                Alert("Vui lòng chấm công đầu vào trước");
                return;
            }
            // Kiểm tra kết nối
            if (!isNetworkAvailable()) {
                Alert(R.drawable.ic_launcher, "Thông báo", "Không có Internet, vui lòng kiểm tra lại");
                return;
            }
            // Kiểm tra gian lận
            if (IsCheating(Shop.getId())) {
                Alert(R.drawable.ic_launcher, "Thông báo", "Thời gian chấm công và thời gian hiện tại không khớp, không thể tiếp tục tao tác.");
                return;
            }
            loadDataForDate(null, null, this, null);
        }  else if (v.getId() == btnLink.getId()) {
            listView1.setVisibility(View.GONE);
            webLayout.setVisibility(View.VISIBLE);
            initLayout();
        }
    }

    private void initLayout() {
        // Loads URLs.DISPLAYMOBILE for the current shop id and category into the embedded
        // XWebView.
        if (webLayout.getVisibility() == View.VISIBLE) {
            XWebView web = (XWebView) findViewById(R.id.web);
            TextView txtMess = (TextView) findViewById(R.id.txtMess);
            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar_notify);

             String url = URLs.DISPLAYMOBILE;
             web.loadUrl(url, Shop.getId(), CategoryId);
        }
    }

    @Override
    public void onBackPressed() {
        // While the web page is showing, back returns to the list instead of closing the activity.
        if (webLayout.getVisibility() == View.VISIBLE) {
            listView1.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Alert(R.drawable.ic_launcher, "Thông báo", "Báo cáo này không thể sao chép");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the list and adapter here rather than in onCreate makes records added or
        // changed in the shelf-share module appear when the user comes back.
        getShelf();

        adapter = new ResultAdapter(resultLst);
        listView1.setAdapter(adapter);
        listView1.setOnItemClickListener(this);
        listView1.setOnItemLongClickListener(this);
    }

    /**
     * From Honeycomb on, AsyncTask.execute runs tasks one at a time on a single background thread;
     * passing THREAD_POOL_EXECUTOR lets this task run alongside others. Older versions fall back
     * to execute.
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            asyncTask.execute(params);
        }
    }
    /**
     * getCount, getItem and getItemId return 0 or null when the list is null, so a null result
     * from the controller shows as an empty list.
     */
    public class ResultAdapter extends BaseAdapter {
        private List<ShelfShareResult> result;
        /**
         * Formats both the create and upload timestamps, which are passed to new Date and so are
         * read as epoch milliseconds.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public ResultAdapter(List<ShelfShareResult> result) {
            this.result = result;
        }

        @Override
        public int getCount() {
            if (this.result != null) {
                return this.result.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int index) {
            if (this.result != null) {
                return this.result.get(index);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int index) {
            if (this.result != null) {
                return (long) index;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShelfShareResult item = resultLst.get(position);
            YView view = YView.from(ShelfShareMainActivity.this.getLayoutInflater(), R.layout.shelfshare_item);
            view.find(R.id.txtQuestion).setText("Thực hiện lúc " + format.format(new Date(item.getCreateDate())) );
            view.find(R.id.txtPosition).setText(Integer.valueOf(position + 1));
            view.find(R.id.txtCount).setText(Integer.valueOf(getCount()));
            // An upload time of 0 marks a record not yet uploaded; records created in
            // DownloadHandler start with 0.
            if (item.getUploadedTime() != 0) {
                view.find(R.id.txtUploadTime).setText("Tải lên lúc " + format.format(new Date(item.getUploadedTime())));
            } else {
                view.find(R.id.txtUploadTime).setText("Chưa tải lên");
            }
            // Only -1, 1, 2 and 3 set a status line; any other value, such as the 0 given to new
            // records, leaves txtHelp as the layout defines it.
            switch (item.getIsUpload()) {
                case -1: // Lưu tạm
                    view.find(R.id.txtHelp).setText("Trạng thái: Dữ liệu lưu tạm");
                    break;
                case 1: // Lưu dữ liệu
                    view.find(R.id.txtHelp).setText("Trạng thái: Đã lưu dữ liệu");
                    break;
                case 2: // Đã tải dữ liệu lên web
                    view.find(R.id.txtHelp).setText("Trạng thái: Đã tải dữ liệu");
                    break;
                case 3: // Thay đổi dữ liệu
                    view.find(R.id.txtHelp).setText("Trạng thái: Đã thay đổi dữ liệu");
                    break;
            }

            return view.getView();
        }
    }


    /**
     * Chooses how to open a record. A null date comes from the add button and requests today's
     * display results. For a tapped row, upload state 2 opens the module at once with STATUS false
     * and no download; state 1 downloads results for the row's work date; any other state
     * downloads for the row's date when it is today and for today's date otherwise, so a state 0
     * row from an earlier day is checked against today's results. Every download uses
     * URLs.DISPLAY_RESULT, the DOWNLOAD tag and ShopId, CategoryId and WorkDate parameters.
     */
    private void loadDataForDate(final Integer position, final Integer date, final Context context, final Integer uploadedState) {
        ParamInfo paramInfo;
        Calendar now = Calendar.getInstance();
        if (date != null) {
            // Kiểm tra trạng thái tải lên
            if (uploadedState == 2) {
                Bundle data = new Bundle();
                ShelfShareResult result = resultLst.get(position);
                data.putSerializable("info", result);
                data.putBoolean("STATUS", false);
                data.putInt("CategoryId", CategoryId);
                data.putSerializable("Shop", Shop);
                // This bundle has no DisplayList entry, unlike the bundles built after a download.
                startModuleNoCate("smi_mobile.intent.action.SHELFSHARE", data);
            } else if (uploadedState == 1) {  // Đã lưu chưa tải lên
                paramInfo = new ParamInfo();
                paramInfo.setUrl(URLs.DISPLAY_RESULT);
                paramInfo.setWhat("DOWNLOAD");
                paramInfo.setParams(new String[][]{
                        {"ShopId", "" + Shop.getId()},
                        {"CategoryId", "" + CategoryId},
                        {"WorkDate", "" + date}
                });
                ShelfShareMainActivity.DownloadHandler task = new ShelfShareMainActivity.DownloadHandler(paramInfo, context, position);
                executeAsyncTask(task);
            } else {
                // date is an Integer compared with an int, so it is unboxed and compared by value.
                if (date != DateTime.getInt(now.getTime())) {
                    int intDate = DateTime.getInt(now.getTime());
                    paramInfo = new ParamInfo();
                    paramInfo.setUrl(URLs.DISPLAY_RESULT);
                    paramInfo.setWhat("DOWNLOAD");
                    paramInfo.setParams(new String[][]{
                            {"ShopId", "" + Shop.getId()},
                            {"CategoryId", "" + CategoryId},
                            {"WorkDate", "" + intDate}
                    });
                    ShelfShareMainActivity.DownloadHandler task = new ShelfShareMainActivity.DownloadHandler(paramInfo, context, position);
                    executeAsyncTask(task);
                }
                else {
                    paramInfo = new ParamInfo();
                    paramInfo.setUrl(URLs.DISPLAY_RESULT);
                    paramInfo.setWhat("DOWNLOAD");
                    paramInfo.setParams(new String[][]{
                            {"ShopId", "" + Shop.getId()},
                            {"CategoryId", "" + CategoryId},
                            {"WorkDate", "" + date}
                    });
                    ShelfShareMainActivity.DownloadHandler task = new ShelfShareMainActivity.DownloadHandler(paramInfo, context, position);
                    executeAsyncTask(task);
                }
            }
        } else {
            int intDate = DateTime.getInt(now.getTime());
            paramInfo = new ParamInfo();
            paramInfo.setUrl(URLs.DISPLAY_RESULT);
            paramInfo.setWhat("DOWNLOAD");
            paramInfo.setParams(new String[][]{
                    {"ShopId", "" + Shop.getId()},
                    {"CategoryId", "" + CategoryId},
                    {"WorkDate", "" + intDate}
            });
            ShelfShareMainActivity.DownloadHandler task = new ShelfShareMainActivity.DownloadHandler(paramInfo, context, position);
            executeAsyncTask(task);
        }
    }

    /**
     * Runs one display-result request off the UI thread and, from what comes back, opens the
     * shelf-share module or shows a message. position is null when started from the add button and
     * otherwise indexes resultLst.
     */
    public class DownloadHandler extends AsyncTask<List<ResultDisplayInfo>, String, List<ResultDisplayInfo>> {
        private final ParamInfo action;
        private List<ResultDisplayInfo> list;
        private Context context;
        private boolean hasValue;
        private ProgressDialog dialog;
        private Integer position;

        public DownloadHandler(ParamInfo action, Context context, Integer position) {
            super();
            this.action = action;
            this.list = new ArrayList<>();
            this.context = context;
            this.position = position;
            this.hasValue = false;
            // The progress dialog is built from the given context, which must be able to show a
            // window; this screen passes itself.
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Đang kiểm tra báo cáo Display, vui lòng đợi trong giây lát.");
            dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected List<ResultDisplayInfo> doInBackground(List<ResultDisplayInfo>... lists) {
            try {
                // A blank response gives an empty list. Any exception is printed and null is
                // returned, so a failed or partial download is never taken as a complete list.
                String httpResult = HttpUtils.download(this.action.getFullUrl(), "GET", null);
                if (!StringUtils.IsNullOrWhiteSpace(httpResult)) {
                    // Each array element must hold integer DisplayValue and SheftShareId fields; a
                    // missing or non-integer field throws, reaches the catch and makes the whole
                    // request count as failed.
                    JSONArray jsons = new JSONArray(httpResult);
                    for (int i = 0; i < jsons.length(); i++) {
                        JSONObject obj = jsons.getJSONObject(i);
                        ResultDisplayInfo itm = new ResultDisplayInfo();
                        itm.setDisplayValue(obj.getInt("DisplayValue"));
                        itm.setSheftShareId(obj.getInt("SheftShareId"));
                        this.list.add(itm);
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
            return this.list;
        }

        @Override
        protected void onPostExecute(List<ResultDisplayInfo> result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Three outcomes: null means the request failed, an empty list means nothing is saved
            // on the server yet, and a non-empty list opens the module with the results as
            // DisplayList.
            if (result != null && result.size() != 0) { // Đã có trên hệ thống
                if (position != null) {
                    Bundle data = new Bundle();
                    // With an empty resultLst no info entry is added, but the bundle is still sent
                    // with the category, shop and results.
                    if (resultLst != null && resultLst.size() > 0) {
                        ShelfShareResult itm = resultLst.get(position);
                        data.putSerializable("info", itm);
                        // Upload states 1 and 2 open the record with STATUS false; any other
                        // state, such as -1 or 3, opens it with STATUS true.
                        if (itm.getIsUpload() == 1 || itm.getIsUpload() == 2) {
                            data.putBoolean("STATUS", false);
                        } else {
                            data.putBoolean("STATUS", true);
                        }
                    }
                    data.putInt("CategoryId", CategoryId);
                    data.putSerializable("Shop", Shop);
                    data.putSerializable("DisplayList", (Serializable) result);
                    startModuleNoCate("smi_mobile.intent.action.SHELFSHARE", data);
                } else {
                    // From the add button, a non-empty result first asks for confirmation; on yes
                    // a record for today with upload state 0 and upload time 0 is inserted locally
                    // before the module opens with it and this screen's STATUS.
                    ShelfShareMainActivity.this.Confirm(R.drawable.ic_launcher, "Thông báo", "Bạn có muốn tạo báo cáo Shelf Share mới không ?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ShelfShareResult info = new ShelfShareResult();
                            info.setUploadedTime(0); // Chưa tải lên
                            info.setEmployeeId(getUser_2().getId());
                            info.setCategoryId(CategoryId);
                            info.setCreateDate(DateTime.now());
                            info.setWorkDate(DateTime.today());
                            info.setShopId(Shop.getId());
                            info.setIsUpload(0);
                            // Lưu thông tin shelfshare
                            controller.insert(info);
                            Bundle dataPost = new Bundle();
                            dataPost.putSerializable("info", info);
                            dataPost.putInt("CategoryId", CategoryId);
                            dataPost.putSerializable("Shop", Shop);
                            dataPost.putBoolean("STATUS", STATUS);
                            dataPost.putSerializable("DisplayList", (Serializable) result);
                            startModuleNoCate("smi_mobile.intent.action.SHELFSHARE", dataPost);
                        }
                    });
                }
            } else if (result == null) {
                ShelfShareMainActivity.this.Alert(R.drawable.ic_launcher, "Thông báo", "Không tải được dữ liệu Display, vui lòng thử lại");
            } else { // Chưa lưu dòng nào trên hệ thống
                ShelfShareMainActivity.this.Alert(R.drawable.ic_launcher, "Thông báo", "Bạn chưa làm báo cáo Display !");
            }
        }
    }

}
