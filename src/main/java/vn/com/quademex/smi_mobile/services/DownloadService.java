/*
 * Runs background data synchronization jobs on request and reports their progress by broadcast. A
 * caller starts the service with a "WHAT" extra. onStartCommand either re-broadcasts the status of
 * a job already running under that key, or records a starting status in the shared STATUS map and
 * launches a DownloadHandler task. The handler holds a class-level lock while it downloads lists
 * from server endpoints with device details attached, replaces the matching local tables, and
 * calls sendNotify after each step. sendNotify updates STATUS and sends an ACTION_NOTIFY
 * broadcast. When the task ends, onPostExecute removes the key, updates the "DOWNLOADSERVICE"
 * preference and, on success, broadcasts "END".
 */
package vn.com.quademex.smi_mobile.services;

import vn.com.quademex.smi_mobile.core.URLs;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.attendants.data.ReportInDateInfo;
import vn.com.quademex.smi_mobile.base.ActiveMobileInfo;
import vn.com.quademex.smi_mobile.base.CalGuideInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.OnlineQueryInfo;
import vn.com.quademex.smi_mobile.base.ProductInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeTopicInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultInfo;
import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.Utility;
import vn.com.quademex.smi_mobile.data.CallGuideController;
import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.quademex.smi_mobile.data.ShopController;
import vn.com.quademex.smi_mobile.display.data.DisplayInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayItemInfo;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.OOSReasonInfo;
import vn.com.quademex.smi_mobile.notify.NotifyController;
import vn.com.quademex.smi_mobile.notify.NotifyInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileItemInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutByDayOfWeekInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareInfo;
import vn.com.quademex.smi_mobile.surveys.core.DownloadModel;
import vn.com.quademex.smi_mobile.surveys.data.SurveyAnswerInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

/**
 * A simple {@link Service} subclass.
 */
public class DownloadService extends Service {

    /**
     * Action a component broadcasts, with a "WHAT" extra naming a job, to ask for that job's
     * current status; the receiver answers on ACTION_NOTIFY.
     */
    public static final String ACTION_STATUS = "vn.com.quademex.smi_mobile.DOWNLOAD_STATUS";
    /**
     * Action of every outgoing broadcast: extra "WHAT" names the job and "STATUS" carries its
     * latest message, or "END" once it has finished or was never started.
     */
    public static final String ACTION_NOTIFY = "vn.com.quademex.smi_mobile.DOWNLOAD_NOTIFY";
    /**
     * A job key is present only while its task runs, and its value is the last progress message.
     * The map is synchronized because sendNotify writes it from AsyncTask worker threads, while
     * the receiver, onStartCommand and onPostExecute touch it on the main thread.
     */
    private final Map<String, String> STATUS = Collections.synchronizedMap(new HashMap<String, String>());
    private DataContext dcontext;

    /**
     * Answers status queries. For WHAT "DOWNLOAD" while a sync runs, the reply carries its latest
     * message; after onPostExecute has removed the key, the same query gets "END".
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reply is built before the action check and sent either way, so an intent with
            // another action gets a reply with no extras.
            Intent res = new Intent(ACTION_NOTIFY);
            if (ACTION_STATUS.equals(intent.getAction())) {
                String what = intent.getStringExtra("WHAT");
                if (STATUS.containsKey(what)) {
                    res.putExtra("STATUS", STATUS.get(what));
                } else {
                    res.putExtra("STATUS", "END");
                }
                res.putExtra("WHAT", what);
            }
            DownloadService.this.sendBroadcast(res);
        }
    };

    /**
     * The receiver stays registered from here until onDestroy unregisters it; the two calls must
     * stay paired, or the unregister call fails.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ACTION_STATUS));
        dcontext = new DataContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Starts a job or reports on one. Example: two starts with WHAT "DOWNLOAD". The first finds no
     * key, stores the starting message and runs a handler. The second finds the key and only
     * re-broadcasts the current message, so no second task starts for that key. START_STICKY lets
     * the system recreate the service, possibly with a null intent, which the null check skips.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String what = intent.getStringExtra("WHAT");
            if (!StringUtils.isEmpty(what)) {
                if (STATUS.containsKey(what)) {
                    Intent res = new Intent(ACTION_NOTIFY);
                    res.putExtra("STATUS", STATUS.get(what));
                    res.putExtra("WHAT", what);
                    DownloadService.this.sendBroadcast(res);
                } else {
                    // Storing the key before the task starts is what sends a repeated start into
                    // the branch above.
                    STATUS.put(what, "Bắt đầu tải...");
                    // Marks that a job is running; onPostExecute sets it back to whether any key
                    // is still left in STATUS.
                    Preferences.put("DOWNLOADSERVICE", true);
                    // "All" becomes a null action, and onPostExecute maps null back to "All" to
                    // remove the right key. The empty String[][] arrives as args in doInBackground
                    // and is passed to every download call.
                    executeAsyncTask(new DownloadHandler(StringUtils.equals(what, "All") ? null : what), new String[][]{});
                }
            }
        }
        return Service.START_STICKY;
    }

    /**
     * On Honeycomb and later this uses the shared thread pool, because plain execute runs tasks
     * one after another on a single thread; older versions fall back to execute. The bodies of
     * parallel handlers are still serialized by the lock in doInBackground.
     */
    @SuppressLint("NewApi")
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task,
                                            T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * No binding is offered; clients talk to the service only through start intents and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * One job run. The action picks the work in doInBackground: "DOWNLOAD" runs the full sync,
     * "SHOPS" fetches only the shop list, and any other value, including null, does nothing and
     * returns false.
     */
    public class DownloadHandler extends AsyncTask<String[], Integer, Boolean> {

        private final String action;
        private final ShopController controller;
        private final CallGuideController cgcontroller;
        private final NotifyController s1controler;
        /**
         * Every handler locks the same class object, so only one doInBackground body runs at a
         * time, even on the thread pool.
         */
        private final Object async = DownloadService.class;
        private final UserInfo User;

        public DownloadHandler(String action) {
            this.action = action;
            this.controller = new ShopController();
            this.cgcontroller = new CallGuideController();
            this.s1controler = new NotifyController();
            // The user is read once, at construction, and the role checks in doInBackground use
            // this value.
            this.User = AppContext.getUser_2();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Collects device details, then runs the branch for the action. In "DOWNLOAD", any
         * exception from the main try ends the whole sync: its message becomes the last status and
         * false is returned. Tables replaced before the failure keep their new contents.
         */
        @Override
        protected Boolean doInBackground(String[]... args) {
            synchronized (async) {
                // If reading either value fails, the empty string is sent and the request still
                // goes out.
                String imei = "", vesion = "";
                try {
                    imei = Utility.getIMEI(AppContext.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    vesion = Utility.getVersionCode(AppContext.getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Extra request data sent with every download call in this run.
                Map<String, String> file = new HashMap<String, String>();
                file.put("version", vesion);
                file.put("IMEI", imei);

                file.put("Brand", android.os.Build.BRAND);
                file.put("Device", android.os.Build.DEVICE);
                file.put("Model", android.os.Build.MODEL);
                file.put("DeviceId", android.os.Build.ID);
                file.put("Product", android.os.Build.PRODUCT);
                file.put("SDK", android.os.Build.VERSION.SDK);
                if ("DOWNLOAD".equals(action)) {
                    try {
                        sendNotify("DOWNLOAD", "Đang tải danh sách hỗ trợ online");
                        // Each downloaded item carries SQL text that is run on the local database
                        // before any later table is refreshed.
                        List<OnlineQueryInfo> data = HttpUtils.download(OnlineQueryInfo.class, URLs.EMPLOYEE_QUERY, "GET", args, file);
                        if (data != null && data.size() > 0) {
                            for (OnlineQueryInfo item : data) {
                                controller.execSQL(item.getQueryString());
                            }
                        }
                        sendNotify("DOWNLOAD", "Đang tải danh sách phân quyền chức năng");
                        List<ActiveMobileInfo> active = HttpUtils.download(ActiveMobileInfo.class, URLs.EMPLOYEE_ACTIVE_MOBILE, "GET", args, file);
                        // The table is cleared even when the download returns null or empty, which
                        // leaves it empty.
                        controller.deleteAll(ActiveMobileInfo.class);
                        if (active != null&&active.size()>0) {
                            controller.insert(active);
                        }
                    } catch (Exception e) {
                        // Failures in these first two steps are only printed, so the sync
                        // continues with notifications.
                        e.printStackTrace();
                    }
                    try {
//Tải danh sách thông báo
                        sendNotify("DOWNLOAD", "Đang tải danh sách thông ba\u0301o");
                        List<NotifyInfo> NotifyList = HttpUtils.download(NotifyInfo.class, URLs.SHOPS_NOTIFY, "GET", args, file);
                        // Merges notifications by NotifyId. New ids are inserted; existing records
                        // keep their local data but take the server's Title and type fields.
                        // RemoveNotify then gets the comma list of all server ids. Example: ids 5
                        // and 9 build "5,9," and the call receives "5,9,0"; with an empty server
                        // list it receives just "0".
                        if (NotifyList != null) {

                            List<NotifyInfo> Nnew = new ArrayList<>();
                            String listN = "";
                            for (int i = 0; i < NotifyList.size(); i++) {
                                NotifyInfo ninfo = NotifyList.get(i);
                                listN += ninfo.NotifyId + ",";
                                NotifyInfo has = s1controler.GetNotify(ninfo.NotifyId);
                                if (has == null) {
                                    Nnew.add(ninfo);
                                } else {
                                    has.Title = ninfo.Title;
                                    has.NotifyTypeName = ninfo.NotifyTypeName;
                                    has.NotifyType = ninfo.NotifyType;
                                    s1controler.update(has);
                                }
                            }
                            if (Nnew.size() > 0) {
                                s1controler.insert(Nnew);
                            }
                            s1controler.RemoveNotify(listN + "0");
                        }
                        sendNotify("DOWNLOAD", "Đang tải danh sách video demo");
                        List<CalGuideInfo> callist = HttpUtils.download(CalGuideInfo.class, URLs.CALLGUIDE_ITEMS, "GET", args, file);
                        // Merges demo videos by DemoId. A matching local row has its local link
                        // cleared when its stored URL doesn't contain the server URL, then takes
                        // the server CategoryChildId and Status. Server items with no match go
                        // into list_seve and are inserted. When the local table is empty, the
                        // whole server list is inserted at once and list_seve stays empty.
                        if (callist != null && callist.size() > 0) {
                            List<CalGuideInfo> list_seve = new ArrayList<>();
                            List<CalGuideInfo> data = cgcontroller.GetListDemo(null, 0);
                            if (data != null && data.size() > 0) {
                                for (CalGuideInfo item : callist) {
                                    boolean watar = true;
                                    for (CalGuideInfo item_db : data) {
                                        if (item_db.getDemoId() == item.getDemoId()) {
                                            watar = false;
                                            if (!item_db.getFileUrl().contains(item.getFileUrl())) {
                                                cgcontroller.UpdateLinkLocal(item_db.getDemoId(), "");
                                            }
                                            cgcontroller.UpdateData(item_db.getDemoId(), "" + item.getCategoryChildId(), "CategoryChildId");
                                            cgcontroller.UpdateData(item_db.getDemoId(), "" + item.getStatus(), "Status");
                                        }
                                    }
                                    if (watar)
                                        list_seve.add(item);
                                }
                            } else {
                                cgcontroller.insert(callist);
                            }
                            cgcontroller.insert(list_seve);
                        }
                        sendNotify("DOWNLOAD", "Đang tải ngành hàng");
                        List<EmployeeCategoryInfo> data = HttpUtils.download(EmployeeCategoryInfo.class, URLs.EMPLOYEE_CATEGORIES, "GET", args, file);
                        Log.d("CHUNGTHUC", JsonUtils.toJson(args));
                        // The delete-then-insert pattern used below: the download runs first, so
                        // if it throws the old rows remain; if it returns null, the table is left
                        // empty.
                        controller.deleteAll(EmployeeCategoryInfo.class);
                        if (data != null) {
                            controller.insert(data);
                        }
                        //Download menu
                        sendNotify("DOWNLOAD", "Đang tải menu làm việc");
                        // Menu failures are only logged, so the sync goes on without a menu.
                        try {
                            List<MenuV2Info> menu = HttpUtils.download(MenuV2Info.class, URLs.EMPLOYEE_MENU, "GET", args, file);
                            Log.d("CHUNGTHUC", JsonUtils.toJson(args));
                            controller.deleteAll(MenuV2Info.class);
                            if (menu != null) {
                                controller.insert(menu);
                            }
                        } catch (Exception ext) {
                            Log.d("DOWNLOADMENU", ext.toString());
                        }
                        //End Menu
                        sendNotify("DOWNLOAD", "Đang tải khảo sát");
                        List<DownloadModel> data_suv = HttpUtils.download(DownloadModel.class, URLs.SURVEY_DOWNLOAD, "GET", args, file);
                        // All three survey tables are cleared, then refilled only from the first
                        // DownloadModel, and only when it holds at least one survey.
                        AppContext.getSurveyController().deleteAll(SurveyInfo.class);
                        AppContext.getSurveyController().deleteAll(SurveyQuestionInfo.class);
                        AppContext.getSurveyController().deleteAll(SurveyAnswerInfo.class);
                        if (data_suv != null && data_suv.size() != 0) {
                            DownloadModel mdd = data_suv.get(0);
                            if (mdd.getSurveys() != null && mdd.getSurveys().size() != 0) {
                                AppContext.getSurveyController().insert(mdd.getSurveys());
                                AppContext.getSurveyController().insert(mdd.getQuestions());
                                AppContext.getSurveyController().insert(mdd.getAnswers());
                            }
                        }
						/*
						Tải dữ liệu cho SR/PS
						 */
                        if (User.IsSR() || User.IsPS()) {
                            sendNotify("DOWNLOAD", "Tải form mẫu trưng bày");
                            Log.d("DISPLAYPHOTOO", "Start");
                            List<DisplayInfo> losdispla = HttpUtils.download(DisplayInfo.class, URLs.DISPLAY, "GET", args, file);
                            Log.d("DISPLAYPHOTOO", JsonUtils.toJson(losdispla));
                            controller.deleteAll(DisplayInfo.class);
                            if (losdispla != null) {
                                controller.insert(losdispla);
                            } else {
                                throw new RuntimeException("Không tìm thấy form mẫu trưng bày");
                            }
                            List<DisplayItemInfo> data2 = HttpUtils.download(DisplayItemInfo.class, URLs.DISPLAY_ITEMS, "GET", args, file);
                            controller.deleteAll(DisplayItemInfo.class);
                            Log.d("DISPLAYPHOTOO", JsonUtils.toJson(data2));
                            if (data2 != null) {
                                controller.insert(data2);
                            }
                        }

						/*
							Tải shelf
			    		 */
                        if (User.IsPS()) {
                            sendNotify("DOWNLOAD", "Đang tải danh sách ShelfShare");
                            // PS users also load ShelfShare, by POST. A null result throws before
                            // the delete, so the old rows stay.
                            List<ShelfShareInfo> data2 = HttpUtils.download(ShelfShareInfo.class, URLs.GETLIST_SHELFSHARE, "POST", args, file);
                            if (data2 != null) {
                            } else {
                                throw new RuntimeException("Không tìm thấy danh sách ShelfShare");
                            }
                            controller.deleteAll(ShelfShareInfo.class);
                            if (data2 != null) {
                                controller.insert(data2);
                            }
                        }

						/*
							Tải dữ liệu riêng cho RS
		    		 	*/
                        if (User.IsRS()) {
                            // Only one of the three role branches runs: RS, else PSLD, else the
                            // default branch.
                            controller.deleteAll(ShopProfileItemInfo.class);
                            sendNotify("DOWNLOAD", "Đang tải dữ liệu Profile Shop");
                            List<ShopProfileItemInfo> alldata = HttpUtils.download(ShopProfileItemInfo.class, URLs.SHOPPROFILE_LIST, "GET", args, file);
                            if (alldata != null) {
                                controller.insert(alldata);
                            }
                        } else if (User.IsPSLD()) {
							/*
								Tải lên FieldCoachingResultInfo chưa tải lên
							 */
                            List<FieldCoachingResultInfo> data4 = AppContext.getCoachingController().getUploaded();
                            if (data4 != null && data4.size() != 0) {
                                sendNotify("DOWNLOAD", "Bắt đầu tải lên báo cáo coaching");
                                int countok = 0;
                                int count = 0;
                                for (FieldCoachingResultInfo result : data4) {
                                    count++;
                                    sendNotify("DOWNLOAD", "Tải lên báo cáo coaching " + count + "/" + data4.size());
                                    boolean ok = HttpUtils.uploadObject(result, URLs.COACHING_UPLOAD, (String[][]) null);
                                    if (ok == false)
                                        throw new RuntimeException("Tải báo cáo FieldCoaching không thành công. Vui lòng kiểm tra kết nối INTERNET và thử lại.");
                                    countok++;
                                    AppContext.getCoachingController().setStatus(result.get_id(), 2);
                                }
                                sendNotify("DOWNLOAD", "Tải thành công " + countok + "/" + data4.size());
                            }
							/*
								Tải dữ liệu checklist, action,topic, employee
							 */
                            sendNotify("DOWNLOAD", "Đang tải bảng đánh giá nhân viên");
                            List<FieldCoachingCheckListInfo> checklistinfo = HttpUtils.download(FieldCoachingCheckListInfo.class, URLs.COACHING_CHECKLISTS, "GET", args, file);
                            // If clearing the table throws, the table is dropped and recreated;
                            // the downloaded list is then inserted either way, with no null check.
                            try {
                                AppContext.getCoachingController().deleteAll(FieldCoachingCheckListInfo.class);
                            } catch (Exception ex) {
                                AppContext.getCoachingController().dropTable(FieldCoachingCheckListInfo.class);
                                AppContext.getCoachingController().createTable(FieldCoachingCheckListInfo.class);
                            }
                            AppContext.getCoachingController().insert(checklistinfo);

                            List<FieldCoachingActionInfo> actioninfo = HttpUtils.download(FieldCoachingActionInfo.class, URLs.COACHING_ACTIONS, "GET", args, file);
                            try {
                                AppContext.getCoachingController().deleteAll(FieldCoachingActionInfo.class);
                            } catch (Exception ex) {
                                AppContext.getCoachingController().dropTable(FieldCoachingActionInfo.class);
                                AppContext.getCoachingController().createTable(FieldCoachingActionInfo.class);
                            }
                            AppContext.getCoachingController().insert(actioninfo);

                            List<FieldCoachingEmployeeInfo> emplyeeinfo = HttpUtils.download(FieldCoachingEmployeeInfo.class, URLs.COACHING_EMPLOYEES, "GET", args, file);
                            try {
                                AppContext.getCoachingController().deleteAll(FieldCoachingEmployeeInfo.class);
                            } catch (Exception ex) {
                                AppContext.getCoachingController().dropTable(FieldCoachingEmployeeInfo.class);
                                AppContext.getCoachingController().createTable(FieldCoachingEmployeeInfo.class);
                            }
                            AppContext.getCoachingController().insert(emplyeeinfo);

                            List<FieldCoachingEmployeeTopicInfo> topicinfo = HttpUtils.download(FieldCoachingEmployeeTopicInfo.class, URLs.COACHING_REPORTBYTOPICS, "GET", args, file);
                            try {
                                AppContext.getCoachingController().deleteAll(FieldCoachingEmployeeTopicInfo.class);
                            } catch (Exception ex) {
                                AppContext.getCoachingController().dropTable(FieldCoachingEmployeeTopicInfo.class);
                                AppContext.getCoachingController().createTable(FieldCoachingEmployeeTopicInfo.class);
                            }
                            AppContext.getCoachingController().insert(topicinfo);
                            // "OK" is only a progress message; the key stays in STATUS until
                            // onPostExecute removes it.
                            sendNotify("DOWNLOAD", "OK");
                        } else {

							/*
								Tải danh sách sản phẩm
							 */
                            sendNotify("DOWNLOAD", "Đang tải sản phẩm");
                            // The default branch, for users who are neither RS nor PSLD, refreshes
                            // products, sell-out by day of week, out-of-stock reasons and market
                            // information.
                            List<ProductInfo> product = HttpUtils.download(ProductInfo.class, URLs.PRODUCTS, "GET", args, file);
                            controller.deleteAll(ProductInfo.class);
                            if (product != null) {
                                controller.insert(product);
                            }
							/*
								Tải báo cáo bán hàng SelloutByDayOfWeekInfo
							 */
                            sendNotify("DOWNLOAD", "Đang tải báo cáo bán hàng");
                            List<SelloutByDayOfWeekInfo> lsOut = HttpUtils.download(SelloutByDayOfWeekInfo.class, URLs.SELLOUT_REPORTBYDAYOFWEEK, "GET", args, file);
                            controller.deleteAll(SelloutByDayOfWeekInfo.class);
                            if (lsOut != null) {
                                controller.insert(lsOut);
                            }
							/*
								Tải lý do hết hàng OOSReasonInfo
							 */
                            sendNotify("DOWNLOAD", "Tải lý do hết hàng");
                            List<OOSReasonInfo> lsOOS = HttpUtils.download(OOSReasonInfo.class, URLs.LIST_OOS_REASON, "GET", args, file);
                            controller.deleteAll(OOSReasonInfo.class);
                            if (lsOOS != null) {
                                controller.insert(lsOOS);
                            }

							/*
								Tải danh sách thông tin thị trường MarketInfomationInfo
							 */
                            sendNotify("DOWNLOAD", "Đang tải báo cáo giá");
                            List<MarketInfomationInfo> marketlist = new ArrayList<>();
                            // The new ArrayList is replaced by the download result, which is
                            // inserted after the table is cleared, without a null check.
                            marketlist = HttpUtils.download(MarketInfomationInfo.class, URLs.MARKETINFOMATION, "GET", args, file);
                            AppContext.getMarketController().deleteAll(MarketInfomationInfo.class);
                            AppContext.getMarketController().insert(marketlist);
                            sendNotify("DOWNLOAD", "OK");

                        }

//Tải thông tin tình trạng báo cáo hàng ngày
                        sendNotify("DOWNLOAD", "Kiểm tra báo cáo hàng ngày");
                        // The daily report status and the shop list below are loaded for every
                        // role.
                        List<ReportInDateInfo> report = HttpUtils.download(ReportInDateInfo.class,
                                URLs.SHOPS_REPORT, "GET", args, file);
                        Log.d("REPORTCHECK", JsonUtils.toJson(args));
                        controller.deleteAll(ReportInDateInfo.class);
                        if (report != null)
                            controller.insert(report);

                        sendNotify("DOWNLOAD", "Đang tải danh sách cửa hàng");
                        List<ShopInfo> data_shop = HttpUtils.download(ShopInfo.class,
                                URLs.SHOPS, "GET", args, file);

                        // The shop list is written through AES.write under "shops", not into a
                        // table. A null or empty list throws, so the sync returns false even
                        // though every earlier table was already updated.
                        if (data_shop != null && data_shop.size() > 0) {
                            AES.write("shops", data_shop);
                        } else {
                            throw new RuntimeException("Không tìm thấy danh sách cửa hàng");
                        }
                        // True is returned only when every step above has completed.
                        return true;
                    } catch (Exception e) {
                        // The exception's message becomes the last status broadcast for
                        // "DOWNLOAD".
                        sendNotify("DOWNLOAD", e.getMessage());
                        return false;
                    }
                } else if ("SHOPS".equals(action)) {
                    try {
                        List<ShopInfo> data = HttpUtils.download(ShopInfo.class,
                                URLs.SHOPS, "GET", args, file);
                        // "OK" is sent before the write; if the write throws, "ERROR" follows.
                        sendNotify("SHOPS", "OK");
                        AES.write("shops", data);
                        return true;
                    } catch (Exception e) {
                        sendNotify("SHOPS", "ERROR");
                        return false;
                    }
                }
            }
            // Reached for a null action or any action other than the two above.
            return false;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if ("DOWNLOAD".equals(action) && result != null && result) {
                Preferences.put("LAST_UPDATED", String.valueOf(System.currentTimeMillis()));
            }
            // Removing the key lets the next start for this key run a new task, and makes the
            // receiver answer "END" for it.
            STATUS.remove(action == null ? "All" : action);
            // Stays true only while another job still holds a key.
            Preferences.put("DOWNLOADSERVICE", !STATUS.isEmpty());
            // On failure no "END" is broadcast, so listeners last saw the error message from
            // sendNotify.
            if (result != null && result) {
                Intent res = new Intent(ACTION_NOTIFY);
                res.putExtra("STATUS", "END");
                // For an "All" request this action is null, so WHAT carries null.
                res.putExtra("WHAT", action);
                DownloadService.this.sendBroadcast(res);
            }
        }
    }

    /**
     * Called from the worker thread. The message is stored first, so status queries and repeated
     * starts report it, and then it is broadcast on ACTION_NOTIFY.
     */
    public void sendNotify(String what, String value) {
        STATUS.put(what, value);
        Intent res = new Intent(ACTION_NOTIFY);
        res.putExtra("STATUS", value);
        res.putExtra("WHAT", what);
        DownloadService.this.sendBroadcast(res);
    }
}
