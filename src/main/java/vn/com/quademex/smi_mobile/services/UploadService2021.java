package vn.com.quademex.smi_mobile.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.ui.AppContext;

/**
 * Uploads the pending reports. Started with WHAT="UPLOAD"; answers status requests on the 2021
 * channel (UPLOAD_STATUS_2021 -> UPLOAD_NOTIFY_2021) and on the legacy one (UPLOAD_STATUS ->
 * UPLOAD_NOTIFY). A run reports on the 2021 channel when UPLOAD_2021 is active for the user.
 * Preferences UPLOADSERVICE is true while a run is going.
 */
public class UploadService2021 extends Service {
    public static final String ACTION_STATUS = "vn.com.quademex.smi_mobile.UPLOAD_STATUS";
    public static final String ACTION_NOTIFY = "vn.com.quademex.smi_mobile.UPLOAD_NOTIFY";
    public static final String ACTION_STATUS_2021 = "vn.com.quademex.smi_mobile.UPLOAD_STATUS_2021";
    public static final String ACTION_NOTIFY_2021 = "vn.com.quademex.smi_mobile.UPLOAD_NOTIFY_2021";
    private final Map<String, String> STATUS = Collections.synchronizedMap(new HashMap<String, String>());
    private boolean upload2021;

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
            if ("UPLOAD".equals(what) && user != null && !STATUS.containsKey(what)) {
                upload2021 = new EmployeeController().IsActiveMobile("UPLOAD_2021", user.getId());
                Preferences.put("UPLOADSERVICE", true);
                sendNotify(what, "Bắt đầu gửi báo cáo...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int sent = upload(what);
                            end(what, upload2021 || sent > 0 ? "DONE" : "EMPTY", false);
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
     * Sends the pending reports (see the listUpload/setStatus pairs of the controllers) and
     * returns how many were sent, reporting progress through sendNotify. The upload steps are not
     * written yet, so a run sends nothing.
     */
    private int upload(String what) throws Exception {
        return 0;
    }

    private void end(String what, String status, boolean error) {
        STATUS.remove(what);
        Preferences.put("UPLOADSERVICE", false);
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
