/*
 * Queues image files and uploads them one at a time to the image handler from a single worker
 * thread, showing an ongoing notification with progress. Files arrive through the
 * ACTION_UPLOAD_IMAGE broadcast, which also hands them to the file manager. They are also reloaded
 * from listFiles(0) when the in-memory queue runs dry. Each file taken from the queue is marked
 * with setStatus(id, 1) unless its upload returned a non-200 status or threw. The worker stops
 * when the network is unavailable, when nothing is left, or when the service is destroyed.
 */
package vn.com.quademex.smi_mobile.services;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.HttpUtils;
import vn.com.welrinix.library.core.JsonUtils;

public class SyncFileService extends Service implements Runnable {
    public static final String ACTION_UPLOAD_IMAGE = "SMIFORPS.FILESERVICE.ACTION.UPLOAD.IMAGE";
    public static final String EXTRA_IMAGE = "SMIFORPS.FILESERVICE.EXTRA.IMAGE";
    /**
     * Work queue shared by the receiver, which appends to it, and the worker, which removes from
     * its head. The synchronized wrapper makes single calls thread-safe, but iterating it still
     * requires holding the list's own lock.
     */
    private final List<FileInfo> FILES = Collections.synchronizedList(new ArrayList<FileInfo>());
    private Thread thread;
    /**
     * Number of files uploaded with status 200 during this service's lifetime, shown in the
     * notification.
     */
    private int count = 0;
    private NotificationManager notificationManager;
    /**
     * Set by onStartCommand and cleared when run ends. It is separate from isRunning, which only
     * onDestroy clears to stop the loop.
     */
    private boolean running = false;
    private static Object lockUpload = new Object();
    /**
     * Each received FileInfo is passed to the file manager's saveFile, then queued. The worker is
     * then started if none is active.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UPLOAD_IMAGE.equals(intent.getAction())) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(EXTRA_IMAGE);
                if (fileInfo != null) {
                    Log.d("TIMEPHOTOT", "FI" + JsonUtils.toJson(fileInfo));
                    AppContext.getFileManager().saveFile(fileInfo);
                    FILES.add(fileInfo);
                    startThread();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered as not exported, so only broadcasts from this app reach the receiver;
        // onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_UPLOAD_IMAGE), ContextCompat.RECEIVER_NOT_EXPORTED);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        startThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Clearing isRunning and interrupting the worker breaks a pending wait so the loop ends,
        // and the notification is then removed.
        isRunning = false;
        if (thread != null)
            thread.interrupt();
        cancelNotify();
    }

    /**
     * Replaces notification 12 with one that cannot be swiped away, showing how many files are
     * still queued and how many have been uploaded so far.
     */
    public void showNotify(int number) {
        Notification ntfc = new Notification.Builder(SyncFileService.this).setAutoCancel(false).
                setContentTitle(getString(R.string.app_name)).setDefaults(Notification.DEFAULT_SOUND).
                setContentText("Đang tải lên " + number + " hình ảnh.\n" + "Đã tải lên " + count + " hình.").
                setSmallIcon(R.drawable.ic_launcher).getNotification();
        ntfc.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.cancel(12);
        notificationManager.notify(12, ntfc);

    }

    public void cancelNotify() {
        notificationManager.cancel(12);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (running)
            return START_STICKY;
        running = true;
        startThread();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts a worker only when none is alive: a new one if the field is absent or the thread has
     * finished, or the existing one if it was never started. A running worker picks up newly
     * queued files by itself.
     */
    private void startThread() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        } else if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else if (thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(this);
            thread.start();
        }
    }

    private int UPLOAD_TIMEOUT = 15000;
    private volatile boolean isRunning = true;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void run() {
        // The worker keeps lockUpload for the whole run, and the wait below releases it between
        // files.
        synchronized (lockUpload) {
            while (isRunning) {
                try {
                    // Without network or a reachable server root, the worker stops and leaves
                    // queued files for a later start. A malformed root URL is ignored.
                    if (Helper.haveInternet(getApplicationContext())) {
                        if (!HttpUtils.canConnect(new URL(URLs.ROOT)))
                            break;
                    } else
                        break;
                } catch (MalformedURLException e) {
                }
                if (FILES.size() != 0) {
                    Log.i("UPLOAD", "START");
                    showNotify(FILES.size());
                    // Serializing the list to JSON iterates it, so the list's own lock is held to
                    // keep the receiver from adding during the iteration.
                    synchronized (FILES) {
                        Log.d("TIMEPHOTOT", "file:" + JsonUtils.toJson(FILES));
                    }
                    // Takes the oldest file, which is not put back into FILES whatever the upload
                    // outcome.
                    FileInfo fileInfo = FILES.remove(0);
                    Map<String, String> map = new HashMap<>();
                    map.put("FileName", fileInfo.getFileName());
                    map.put("FilePath", fileInfo.getFilePath());
                    map.put("DateModified", "" + fileInfo.getDateModified());
                    map.put("FileSize", "" + fileInfo.getFileSize());
                    File file = new File(fileInfo.getFilePath());
                    // A file that no longer exists is marked with status 1, and the loop goes
                    // straight to the next file without the pause below.
                    if (!file.exists()) {
                        AppContext.getFileManager().setStatus(fileInfo.get_id(), 1);
                        continue;
                    }

                    try {
                        // Empty or unreadable files are also marked 1 without being uploaded. A
                        // readable file is uploaded synchronously and is counted and marked only
                        // on status 200; a non-200 status or an exception leaves its status
                        // unchanged.
                        if (file.exists() && file.length() > 0 && file.canRead()) {
                            if (vn.com.quademex.smi_mobile.core.HttpUtils.uploadFileWithResponse(URLs.UPLOAD_IMAGE_HANDLER, map, file).StatusCode == 200) {
                                count++;
                                AppContext.getFileManager().setStatus(fileInfo.get_id(), 1);
                            }
                        } else {
                            AppContext.getFileManager().setStatus(fileInfo.get_id(), 1);
                        }
                    } catch (Exception e) {
                    }
                    try {
                        // Pauses up to UPLOAD_TIMEOUT ms after each attempted file, releasing
                        // lockUpload meanwhile. An interrupt from onDestroy ends the pause early.
                        lockUpload.wait(UPLOAD_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With the queue empty, records from listFiles(0) are loaded and the loop
                    // continues. If there are none, the notification is cleared and the worker
                    // stops.
                    List<FileInfo> fi = AppContext.getFileManager().listFiles(0);
                    if (fi != null && fi.size() != 0) {
                        FILES.addAll(fi);
                    } else {
                        cancelNotify();
                        break;
                    }
                }
            }
            // Clearing running lets the next onStartCommand start a new worker.
            running = false;
            cancelNotify();
        }
    }
}
