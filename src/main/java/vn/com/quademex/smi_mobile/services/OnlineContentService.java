/*
 * Downloads online content in the background, one job per "what" key, and reports progress by
 * broadcast. A start intent supplies url, what and any other extras, which become query
 * parameters. A request for a key that is already downloading only rebroadcasts that key's current
 * status. Statuses live in a shared map and go out as ACTION_NOTIFY broadcasts with WHAT and
 * STATUS. Other components can ask for a key's status by sending ACTION_STATUS. The downloaded
 * text is handed to AES.write under its key.
 */
package vn.com.quademex.smi_mobile.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.core.HttpUtils;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class OnlineContentService extends Service {
    public static final String ACTION_STATUS = "vn.com.quademex.smi_mobile.ONLINE_CONTENT_STATUS";
    public static final String ACTION_NOTIFY = "vn.com.quademex.smi_mobile.ONLINE_CONTENT_NOTIFY";

    /**
     * Written from background threads through sendNotify and read on the main thread, hence the
     * synchronized map. A key is present only while its download is running and is removed when
     * the task ends.
     */
    private final Map<String, String> STATUS = Collections.synchronizedMap(new HashMap<String, String>());
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent sender = new Intent(ACTION_NOTIFY);
            if(ACTION_STATUS.equals(intent.getAction()) == true) {
                String what = intent.getStringExtra("WHAT");
                if(STATUS.containsKey(what)) {
                    sender.putExtra("STATUS", STATUS.get(what));
                } else {
                    // An unknown key is reported as END, the same as a finished download, so a
                    // query cannot tell "never started" from "done".
                    sender.putExtra("STATUS", "END");
                }
                sender.putExtra("WHAT", what);
            }
            sendBroadcast(sender);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter(ACTION_STATUS);
        // Registered here and unregistered in onDestroy, so status queries are answered only while
        // the service exists.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a network connection or an intent (as on a sticky restart) nothing happens, but
        // the service still asks to be restarted.
        if(Helper.haveInternet(this) == true && intent != null) {
            String url = intent.getStringExtra("url");
            String what = intent.getStringExtra("what");
            if(StringUtils.isEmpty(url) == false) {
                ParamInfo params = new ParamInfo();
                params.setUrl(url);
                params.setWhat(what);
                Bundle bundle = intent.getExtras();
                // The two control keys are removed so that only the caller's remaining extras
                // become query parameters.
                bundle.remove("url");
                bundle.remove("what");

                List<String[]> array = new ArrayList<>();
                for(final String key : bundle.keySet()) {
                    // Each extra is turned into text, so an int extra 5 becomes "5" and a null
                    // extra becomes "null".
                    array.add(new String[]{ key, String.valueOf(bundle.get(key)) });
                }
                params.setParams(array.toArray(new String[array.size()][]));

                // A request for a key already in the map starts no second download. A request with
                // an empty what and no entry starts no download and sends no broadcast.
                if(STATUS.containsKey(what) == true) {
                    Intent sender = new Intent(ACTION_NOTIFY);
                    sender.putExtra("WHAT", what);
                    sender.putExtra("STATUS", STATUS.get(what));
                    sendBroadcast(sender);
                } else if(StringUtils.isEmpty(what) == false) {
                    // This placeholder status is stored before the task is launched. A repeated
                    // request that arrives at once therefore finds the key and does not start a
                    // duplicate download.
                    STATUS.put(what, "Bắt đầu tải...");
                    // The empty argument is passed because doInBackground ignores its parameters
                    // and reads everything from the handler's ParamInfo.
                    executeAsyncTask(new DownloadHandler(params), new String[][]{});
                }
            }
        }

        return START_STICKY;
    }

    // Runs the task in parallel where the platform supports it.
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        // Below Honeycomb, execute() already ran tasks in parallel. Only newer versions need the
        // explicit thread-pool executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    /**
     * Updates the shared map before broadcasting, so a status query made after the broadcast sees
     * the same value. It is called from the background task thread.
     */
    public void sendNotify(String what, String status) {
        STATUS.put(what, status);

        Intent sender = new Intent(ACTION_NOTIFY);
        sender.putExtra("STATUS", status);
        sender.putExtra("WHAT", what);
        sendBroadcast(sender);
    }

    public class DownloadHandler extends AsyncTask<String[], String, Boolean> {
        /**
         * This lock belongs to each task instance, so it does not serialize different downloads
         * against one another.
         */
        private final Object async = new Object();
        private final ParamInfo action;

        public DownloadHandler(ParamInfo action) {
            this.action = action;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Runs on the main thread after doInBackground. Removing the key lets a later request
            // for the same what start a fresh download.
            STATUS.remove(action.getWhat());
            Intent broadcast = new Intent(ACTION_NOTIFY);
            broadcast.putExtra("STATUS", "END");
            broadcast.putExtra("WHAT", action.getWhat());
            sendBroadcast(broadcast);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Boolean doInBackground(String[]... params) {
            synchronized (async) {
                // The result stays true even on failure. The broadcast sequence is therefore
                // BEGIN, then OK or ERROR, then always END.
                boolean result = true;
                sendNotify(action.getWhat(), "BEGIN");
                try {
                    Log.i("URL", ""+action.getUrl());
                    String data = HttpUtils.download(action.getFullUrl(), "GET", (String[][])null);
                    Log.i("DATA", ""+data);
                    // A failure while storing the data is caught with the download errors and
                    // reported as ERROR.
                    AES.write(action.getWhat(), data);
                    sendNotify(action.getWhat(), "OK");
                } catch (Exception e) {
                    e.printStackTrace();
                    sendNotify(action.getWhat(), "ERROR");
                }
                return result;
            }
        }
    }

    public static class ParamInfo implements Serializable {

        private static final long serialVersionUID = 3417779759833239188L;

        private String url;
        private String what;
        private String[][] params;

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getWhat() {
            return what;
        }

        public final void setWhat(String what) {
            this.what = what;
        }

        public final String[][] getParams() {
            return params;
        }

        public final void setParams(String[][] params) {
            this.params = params;
        }

        public String getFullUrl() throws UnsupportedEncodingException {
            String parameters = "";
            if(params != null && params.length > 0) {
                for(final String[] entry : params) {
                    if(entry != null && entry.length >= 2) {
                        String name = URLEncoder.encode(entry[0], "UTF-8");
                        String value = URLEncoder.encode(entry[1], "UTF-8");
                        parameters += name + "=" + value + "&";
                    }
                }
            }
            return url + "?" + parameters;
        }
    }
}
