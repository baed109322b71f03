package vn.com.quademex.smi_mobile.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.URLs;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisInfo;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.profile.data.ProfileController;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;

/**
 * Uploads the pending reports. Started with WHAT="UPLOAD"; answers status requests on the 2021
 * channel (UPLOAD_STATUS_2021 -> UPLOAD_NOTIFY_2021) and on the legacy one (UPLOAD_STATUS ->
 * UPLOAD_NOTIFY). A run reports on the 2021 channel when UPLOAD_2021 is active for the user:
 * progress text while sending, then DONE, EMPTY (legacy, nothing was pending) or the failure (END
 * on the legacy channel, WHAT=ERROR on the 2021 one). Preferences UPLOADSERVICE is true while a
 * run is going.
 */
public class UploadService2021 extends Service {
    public static final String ACTION_STATUS = "vn.com.quademex.smi_mobile.UPLOAD_STATUS";
    public static final String ACTION_NOTIFY = "vn.com.quademex.smi_mobile.UPLOAD_NOTIFY";
    public static final String ACTION_STATUS_2021 = "vn.com.quademex.smi_mobile.UPLOAD_STATUS_2021";
    public static final String ACTION_NOTIFY_2021 = "vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021";
    private final Map<String, String> STATUS = Collections.synchronizedMap(new HashMap<String, String>());
    private boolean upload2021, running;
    private int sent;

    /**
     * A running upload answers with its progress text. When idle, the legacy channel answers
     * EMPTY (nothing running) and the 2021 channel stays silent.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String what = intent.getStringExtra("WHAT");
            String status = what == null ? null : STATUS.get(what);
            if (ACTION_STATUS_2021.equals(intent.getAction())) {
                if (status != null) {
                    Intent res = new Intent(ACTION_NOTIFY_2021);
                    res.putExtra("WHAT", what);
                    res.putExtra("STATUS", status);
                    sendBroadcast(res);
                }
            } else if (ACTION_STATUS.equals(intent.getAction())) {
                Intent res = new Intent(ACTION_NOTIFY);
                res.putExtra("WHAT", what);
                res.putExtra("STATUS", status != null ? status : "EMPTY");
                sendBroadcast(res);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_STATUS);
        filter.addAction(ACTION_STATUS_2021);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String what = intent.getStringExtra("WHAT");
            UserInfo user = AppContext.getUser_2();
            if ("UPLOAD".equals(what) && user != null && !running) {
                running = true;
                upload2021 = new EmployeeController().IsActiveMobile("UPLOAD_2021", user.getId());
                Preferences.put("UPLOADSERVICE", true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            upload(what);
                            end(what, sent > 0 ? "DONE" : upload2021 ? null : "EMPTY", false);
                        } catch (Exception e) {
                            end(what, upload2021 ? e.getMessage() : "END", true);
                        }
                    }
                }).start();
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Sends each kind the controllers select as pending and marks what the server accepted.
     * Photos go through SyncFileService; coaching results through DownloadService.
     */
    private void upload(String what) throws Exception {
        sent = 0;
        List<AttentdantInfo> attendants = AppContext.getAttendantController().listUpload();
        if (send(what, "chấm công", attendants, URLs.ATTENDANT_UPLOAD, URLs.ATTENDANT_UPLOAD2021))
            for (AttentdantInfo a : attendants)
                AppContext.getAttendantController().setStatus(a.get_id(), 2);
        List<SelloutClientInfo> sellouts = AppContext.getSelloutController().listUpload();
        if (send(what, "bán hàng", sellouts, URLs.SELLOUT_UPLOAD, URLs.SELLOUT_UPLOAD2021))
            AppContext.getSelloutController().setStatus(sellouts, 2);
        List<MarketInfomationInfo> markets = AppContext.getMarketController().listUpload();
        if (send(what, "kiểm tra sản phẩm", markets, URLs.MARKETINFOMATION_UPLOAD, URLs.MARKETINFOMATION_UPLOAD2021))
            AppContext.getMarketController().setStatus(markets, 2);
        List<MarkerInformationResult> results = AppContext.getMarketController().getListMarkerResultUpload();
        if (send(what, "kiểm tra sản phẩm", results, URLs.MARKETINFOMATION_UPLOAD, URLs.MARKETINFOMATION_UPLOAD2021))
            for (MarkerInformationResult r : results)
                AppContext.getMarketController().setStatusResult(r);
        List<SurveyResultInfo> surveys = AppContext.getSurveyController().listUpload();
        if (send(what, "khảo sát", surveys, URLs.SURVEY_UPLOAD, URLs.SURVEY_UPLOAD2021))
            AppContext.getSurveyController().setStatus(surveys);
        DisplayController display = AppContext.getDisplayController();
        List<DisplayResultInfo> displays = display.listUpload();
        if (displays != null)
            for (int i = 0; i < displays.size(); i++)
                displays.set(i, display.ResultById(displays.get(i).get_id()));
        if (send(what, "trưng bày", displays, URLs.DISPLAY_UPLOAD, URLs.DISPLAY_UPLOAD2021))
            for (DisplayResultInfo d : displays)
                display.setStatus(d.get_id(), 2);
        List<DisplayResultRisInfo> ris = display.listRisUpload();
        if (ris != null)
            for (DisplayResultRisInfo r : ris)
                r.setProduct(display.listProductRISByID(r.get_id()));
        if (send(what, "trưng bày", ris, URLs.AUDITING_UPLOAD, URLs.AUDITING_UPLOAD))
            for (DisplayResultRisInfo r : ris)
                display.setUpload(r.get_id(), 1);
        ProfileController profiles = new ProfileController();
        List<ShopProfileResultInfo> profile;
        while (send(what, "hồ sơ cửa hàng", profile = profiles.listUpload(), URLs.SHOPPROFILE_UPLOAD, URLs.SHOPPROFILE_UPLOAD))
            profiles.setStatus(profile.get(0).get_id(), 2);
        List<ShelfShareResult> shelves = AppContext.getShelfShareController().getIsUpload(0);
        if (send(what, "tỷ lệ trưng bày", shelves, URLs.SHELFSHARE_UPLOAD, URLs.SHELFSHARE_UPLOAD2021))
            for (ShelfShareResult s : shelves)
                AppContext.getShelfShareController().setUploaded(s.get_id(), s.getShopId(), s.getWorkDate());
    }

    /**
     * Posts the list as JSON to its channel's URL; false when there is nothing to send.
     */
    private boolean send(String what, String name, List<?> list, String url, String url2021) throws Exception {
        if (list == null || list.isEmpty())
            return false;
        sendNotify(what, "Đang gửi báo cáo " + name + "...");
        boolean ok;
        try {
            ok = HttpUtils.uploadObject(list, upload2021 ? url2021 : url, null);
        } catch (IOException e) {
            ok = false;
        }
        if (!ok)
            throw new Exception("Gửi báo cáo " + name + " không thành công. Vui lòng kiểm tra lại kết nối internet và thực hiện lại.");
        sent += list.size();
        return true;
    }

    /**
     * A null status (nothing was pending on the 2021 channel, which has no EMPTY) ends quietly.
     */
    private void end(String what, String status, boolean error) {
        STATUS.remove(what);
        Preferences.put("UPLOADSERVICE", false);
        running = false;
        if (status == null)
            return;
        Intent res = new Intent(upload2021 ? ACTION_NOTIFY_2021 : ACTION_NOTIFY);
        res.putExtra("WHAT", upload2021 && error ? "ERROR" : what);
        res.putExtra("STATUS", status);
        sendBroadcast(res);
    }

    public void sendNotify(String what, String value) {
        STATUS.put(what, value);
        Intent res = new Intent(upload2021 ? ACTION_NOTIFY_2021 : ACTION_NOTIFY);
        res.putExtra("WHAT", what);
        res.putExtra("STATUS", value);
        sendBroadcast(res);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
