/*
 * Reports a call-guide video view by posting a ShopId and DemoId pair to the video counter
 * endpoint. Each onStartCommand reads both ids and starts a fresh thread. That thread takes the
 * static lockUpload, stores the ids in the ShopId and DemoId fields and calls run, so concurrent
 * requests are sent one after another and each one reads its own ids. run waits until a response
 * callback notifies the lock or UPLOAD_TIMEOUT ms pass, which keeps the next queued request from
 * starting earlier.
 */
package vn.com.quademex.smi_mobile.services;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.data.CallGuideController;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.HttpUtils;

/**
 * Service gửi lượt xem video CallGuide (ShopId, DemoId) lên server
 */
public class SyncViewCallGuideService extends Service implements Runnable {

    private Thread thread;
    private CallGuideController callGuideController;
    private MediaPlayer mediaPlayer;
    private static Object lockUpload = new Object();
    private int UPLOAD_TIMEOUT = 15000;
    /**
     * Ids for the request being sent. They are written only while lockUpload is held, so the run
     * that follows always reads the pair its own thread stored.
     */
    private int ShopId;
    private int DemoId;

    @Override
    public void onCreate() {
        super.onCreate();
        callGuideController = new CallGuideController();
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    public void send(String s) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the sticky service. There are no ids to
        // send then, so nothing happens.
        if (intent == null) {
            return START_STICKY;
        }
        // Missing extras default to 0, and a failure while reading them also leaves 0, so a
        // request is still sent with those values.
        int shopId = 0;
        int demoId = 0;
        try {
            shopId = intent.getIntExtra("ShopId", 0);
            demoId = intent.getIntExtra("DemoId", 0);
        } catch (Exception w) {
        }
        Log.i("INFO", "startThread");
        startThread(shopId, demoId);
        return START_STICKY;
    }

    /**
     * Every call creates a new thread and overwrites the thread field. Requests are kept in order
     * by lockUpload, not by reusing one worker.
     */
    private void startThread(final int shopId, final int demoId) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lockUpload) {
                    ShopId = shopId;
                    DemoId = demoId;
                    SyncViewCallGuideService.this.run();
                }
            }
        });
        thread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Converts milliseconds to whole seconds, dropping the remainder. For example, 90,500 ms gives
     * 0 h, 1 min and 30 s, and the method returns 90.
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
        // Acquiring lockUpload again succeeds because the calling thread already holds it, since
        // Java monitors are reentrant.
        synchronized (lockUpload) {

                try {
                    // If the network is down, the server root is unreachable or its URL is
                    // malformed, the view is not sent.
                    if (Helper.haveInternet(getApplicationContext())) {
                        if (!HttpUtils.canConnect(new URL(URLs.ROOT))) {
                            send("Bạn vui lòng kiểm tra lại kết nối Internet.");
                            return;
                        }
                    } else {
                        send("Bạn vui lòng kiểm tra lại kết nối Internet.");
                        return;
                    }
                } catch (MalformedURLException e) {
                    return;
                }
                try {
                    Log.i("INFO", "VIEWVIDEO");
                    // The request is asynchronous. Its callbacks log or print the outcome and
                    // notify lockUpload, which they can acquire only once the wait below has
                    // released it.
                    HttpConnectionFuture callGuide = Http.post(URLs.UPLOAD_VIDEOCOUNTER)
                            .Form("ShopId", String.valueOf(ShopId))
                            .Form("DemoId", String.valueOf(DemoId))
                            .execute(new HttpConnectionFuture.ResponseCallback() {
                                @Override
                                public void onResponse(Response response) throws Exception {
                                    // The status is only logged; no outcome is stored and a failed
                                    // post is not retried.
                                    Log.i("INFO",response.getStatus() + "");
                                    synchronized (lockUpload) {
                                        response.getStatus();
                                        lockUpload.notify();
                                    }
                                }
                            });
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
                        // Blocks until a callback notifies or 15 seconds pass, so the next thread
                        // waiting on lockUpload cannot post before this request finishes or times
                        // out.
                        lockUpload.wait(UPLOAD_TIMEOUT);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    send(e.getMessage());
                }
                send("Đẩy hình ảnh và file ghi âm thành công!");

        }
    }
}
