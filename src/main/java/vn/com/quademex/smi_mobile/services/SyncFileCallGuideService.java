/*
 * Uploads every pending call-guide record returned by CallGuideController.GetListUpload to the
 * server as multipart requests, one file at a time, and reports the outcome through a broadcast. A
 * single worker thread, started from onCreate or again from onStartCommand once the previous pass
 * has ended, runs one pass of run while holding the static lockUpload. Each asynchronous upload
 * callback notifies that lock, so the worker waits at most UPLOAD_TIMEOUT ms per file before it
 * moves on. The isRunning flag marks a pass in progress: onStartCommand ignores requests while it
 * is true, and run clears it when the pass ends.
 */
package vn.com.quademex.smi_mobile.services;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.CallGuideUpload;
import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.data.CallGuideController;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.HttpUtils;
import vn.com.welrinix.library.core.StringUtils;

/**
 * Service sử lý gửi toàn bộ file CallGuideUpload lên server
 */
public class SyncFileCallGuideService extends Service implements Runnable {

    private Thread thread;
    private CallGuideController callGuideController;
    private MediaPlayer mediaPlayer;
    /**
     * Static, so every instance of this service shares it. The worker holds it for a whole pass,
     * and the HTTP callbacks can acquire it to notify only while the worker is inside wait.
     */
    private static Object lockUpload = new Object();
    /**
     * Milliseconds the worker waits for each upload's callback before it sends the next file.
     */
    private int UPLOAD_TIMEOUT = 15000;
    /**
     * Starts true because onCreate launches a pass straight away. run sets it back to false when
     * it finishes, so a later onStartCommand can start another pass.
     */
    private boolean isRunning = true;

    @Override
    public void onCreate() {
        super.onCreate();
        callGuideController = new CallGuideController();
        mediaPlayer = new MediaPlayer();
        startThread();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and interrupting the thread ends a pending wait early, and the loop
        // then exits because the flag is false.
        isRunning = false;
        if (thread != null)
            thread.interrupt();
        if (mediaPlayer != null)
            mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Broadcasts a result to receivers of Intents.CALLGUIDEUPLOAD, always with UPLOAD set to 100.
     * A null or blank message is replaced by the default success text, so the ERROR extra is never
     * empty.
     */
    public void send(String s) {
        Intent intent = new Intent(Intents.CALLGUIDEUPLOAD);
        intent.putExtra("UPLOAD", 100);
        if (!StringUtils.IsNullOrWhiteSpace(s))
            intent.putExtra("ERROR", s);
        else
            intent.putExtra("ERROR", "Đẩy báo cáo lên hệ thống thành công (Những file không tồn tại trong bộ nhớ máy sẽ không thể tải lên server)");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A pass is already under way, or was just started by onCreate, so this request is
        // absorbed instead of starting a second worker.
        if (isRunning)
            return START_STICKY;
        isRunning = true;
        startThread();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates a worker when none exists, starts one that was built but never started, and replaces
     * one that has finished. A thread that is still running or waiting is left alone, so at most
     * one worker from this instance runs at a time.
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

    /**
     * Turns milliseconds into whole seconds by splitting them into hours, minutes and seconds and
     * recombining them, which drops leftover milliseconds. For example, 3,725,400 ms gives 1 h, 2
     * min and 5 s, and the method returns 3725.
     */
    public int milliSecondsToTimer(long milliseconds) {
        // Convert the duration into whole seconds
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        return hours * 60 * 60 + minutes * 60 + seconds;
    }

    @Override
    public void run() {
        // The worker holds lockUpload for the entire pass. lockUpload.wait below releases it so
        // the response callbacks can enter and notify.
        synchronized (lockUpload) {
            // The loop body ends by clearing isRunning, so the loop runs a single pass. The breaks
            // leave early without the success message.
            while (isRunning) {
                try {
                    // With no network, or if the server root cannot be reached, the user gets a
                    // connection message and nothing is uploaded. A malformed root URL is ignored,
                    // and the uploads are attempted anyway.
                    if (Helper.haveInternet(getApplicationContext())) {
                        if (!HttpUtils.canConnect(new URL(URLs.ROOT))) {
                            send("Bạn vui lòng kiểm tra lại kết nối Internet.");
                            break;
                        }
                    } else {
                        send("Bạn vui lòng kiểm tra lại kết nối Internet.");
                        break;
                    }
                } catch (MalformedURLException e) {
                }
                try {
                    List<CallGuideUpload> callGuideUploads = callGuideController.GetListUpload();
                    if (callGuideUploads != null && callGuideUploads.size() > 0) {
                        for (final CallGuideUpload callGuideUpload : callGuideUploads) {
                            File file = new File(callGuideUpload.getLinkLocal());
                            Map<String, String> map = new HashMap<>();
                            int TimeRecoder = 0;
                            try {
                                // Only AUDIO entries get a duration: the player is reset, loaded
                                // and prepared synchronously so getDuration can be read. Any
                                // failure here is swallowed and TimeRecoder stays 0, so the file
                                // is still uploaded.
                                if (callGuideUpload.getFileType().equals("AUDIO")) {
                                    mediaPlayer.reset();
                                    mediaPlayer.setDataSource(callGuideUpload.getLinkLocal());
                                    mediaPlayer.prepare();
                                    //get time
                                    TimeRecoder = milliSecondsToTimer(mediaPlayer.getDuration());
                                    try {
                                        mediaPlayer.release();
                                    } catch (Exception e) {
                                    }
                                    // A released player cannot be reused for the next file
                                    mediaPlayer = new MediaPlayer();
                                }
                            } catch (Exception e) {
                            }

                            // These form fields go with the file part named upload, and numeric
                            // fields are converted with String.valueOf.
                            map.put("TimeRecoder", String.valueOf(TimeRecoder));
                            map.put("FilePath", callGuideUpload.getFilePath());
                            map.put("Date", String.valueOf(callGuideUpload.getDate()));
                            map.put("FileType", callGuideUpload.getFileType());
                            map.put("ShopId", String.valueOf(callGuideUpload.getShopId()));
                            map.put("CategoryId", String.valueOf(callGuideUpload.getCategoryId()));
                            map.put("DemoId", String.valueOf(callGuideUpload.getDemoId()));
                            map.put("CreateDate", String.valueOf(callGuideUpload.getCreateDate()));

                            // execute is asynchronous. The callbacks run on another thread and
                            // must synchronize on lockUpload before notify, which they can do only
                            // after the worker has entered wait.
                            HttpConnectionFuture callGuide = Http.post(URLs.UPLOAD_CALLGUIDE)
                                    .File("upload", file)
                                    .Form(map)
                                    .Header("Content-Type", "multipart/form-data")
                                    .execute(new HttpConnectionFuture.ResponseCallback() {
                                        @Override
                                        public void onResponse(Response response) throws Exception {
                                            synchronized (lockUpload) {
                                                // Only a 200 response marks the record as uploaded,
                                                // through UpdateUpdate with value 1. Any other
                                                // status leaves the record as it was, and the worker
                                                // is woken either way.
                                                if (response.getStatus() == 200) {
                                                    callGuideController.UpdateUpdate(callGuideUpload.getIdTable(),1,callGuideUpload.getFileType());
                                                }
                                                lockUpload.notify();
                                            }
                                        }
                                    });
                            // Errors and timeouts are only printed, but they still wake the
                            // worker, so it moves to the next file without waiting the full
                            // timeout.
                            callGuide.onError(new ErrorCallback() {
                                @Override
                                public void onError(Throwable exception) {
                                    exception.printStackTrace();
                                    synchronized (lockUpload) {
                                        lockUpload.notify();
                                    }
                                }
                            });
                            callGuide.onTimeout(new ErrorCallback() {
                                @Override
                                public void onError(Throwable throwable) {
                                    throwable.printStackTrace();
                                    synchronized (lockUpload) {
                                        lockUpload.notify();
                                    }
                                }
                            });
                            try {
                                // Waits until a callback notifies or 15 seconds pass, whichever
                                // comes first. After a timeout the worker continues with the next
                                // file even if the request is still in flight.
                                lockUpload.wait(UPLOAD_TIMEOUT);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the list or starting an upload ends the pass and
                    // broadcasts the exception's message. A null message makes send fall back to
                    // the default success text.
                    isRunning = false;
                    send(e.getMessage());
                    break;
                }
                // Reached after every record has been tried, including when the list is null or
                // empty, so the success message is broadcast whatever the individual upload
                // results were.
                isRunning = false;
                send("Đẩy hình ảnh và file ghi âm thành công!");
            }
            isRunning = false;
        }

    }
}
