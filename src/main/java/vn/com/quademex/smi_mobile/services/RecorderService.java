/*
 * Records microphone audio as AAC in MPEG-4 into a per-day folder on external storage. A start
 * intent begins a recording only when none is running, and a STOP_SERVICE intent stops it. The
 * stop intent then either saves an AudioInfo row through ShopController or deletes the file. The
 * shop and demo ids come from the AUDIO_KEY preference. RECORD_STATUS in Preferences mirrors
 * whether a recording is active. A handler runnable logs the elapsed time once per second.
 */
package vn.com.quademex.smi_mobile.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import vn.com.quademex.smi_mobile.base.AudioInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.ShopController;
import vn.com.welrinix.library.core.StringUtils;

@SuppressLint("SimpleDateFormat")
public class RecorderService extends Service {
    private static final String TAG = "RecorderService";
    /**
     * Prevents a second recorder from starting while one is running. It becomes true only after
     * MediaRecorder.start succeeds.
     */
    private boolean mRecordingStatus;
    private String FileName, OutFilePath;
    private MediaRecorder mMediaRecorder;
    private Handler mHandler = new Handler();

    private long mStartTime = 0;
    private ShopController controller;
    /**
     * Reschedules itself on whole-second boundaries measured from mStartTime. For example, at
     * 65,300 ms elapsed it logs 1:05 and posts its next run at start + 66,000 ms.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            final long start = mStartTime;
            long millis = SystemClock.uptimeMillis() - start;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            mHandler.postAtTime(this, start + (((minutes * 60) + seconds + 1) * 1000));
            Log.e("lblTimer", "" + minutes + ":" + (seconds > 9 ? seconds : "0" + seconds));
        }
    };

    /**
     * Splits the AUDIO_KEY preference on "-". SHOPID takes the first part and DEMOID the second,
     * so "12-34" gives "12" and "34". A blank or missing preference gives "0". If the second part
     * is missing, the index error is swallowed and the whole string is returned, so "12" gives
     * "12" for DEMOID too.
     */
    public static String Convert_AudioKey(String key) {
        String AUDIO_KEY = "0";
        if (!StringUtils.IsNullOrWhiteSpace(Preferences.getString("AUDIO_KEY")))
            AUDIO_KEY = Preferences.getString("AUDIO_KEY");
        try {
            String[] array = AUDIO_KEY.split("-");
            if (key.contains("SHOPID"))
                AUDIO_KEY = array[0];
            if (key.contains("DEMOID"))
                AUDIO_KEY = array[1];
        } catch (Exception ex) {
        }
        return AUDIO_KEY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ("STOP_SERVICE".equals(intent.getAction())) {
            // A SAVE value above 0 keeps the recording as a database row, and 0 or an absent SAVE
            // deletes the file.
            int save = intent.getIntExtra("SAVE", 0);
            int categoryId = intent.getIntExtra("CATECHILD", 0);
            stopRecording();
            mRecordingStatus = false;
            if (save > 0) {
                AudioInfo info = new AudioInfo();
                info.setAudioLocal(OutFilePath);
                long atime = DateTime.now1();
                // A non-numeric part makes parseInt throw, and nothing here catches it.
                Integer shopid = Integer.parseInt(Convert_AudioKey("SHOPID"));
                Integer demoId = Integer.parseInt(Convert_AudioKey("DEMOID"));
                // The stored name is built independently of the local file. Shop 12, demo 34 and
                // time t give "CallGuide_12_34_t.mp4", while AudioLocal keeps the real path.
                info.setFilePath("CallGuide_" + shopid + "_" + demoId + "_" + atime + ".mp4");
                info.setShopId(shopid);
                info.setDemoId(demoId);
                info.setCreateDate(atime);
                info.setADate(DateTime.today());
                info.setIsUpload(0);
                info.setCategoryId(categoryId);
                controller.insert(info);
                Toast.makeText(getApplicationContext(), "Đã dừng và lưu file ghi âm.", Toast.LENGTH_SHORT).show();

            } else {
                File file = new File(OutFilePath);
                if (file.exists()) {
                    file.delete();
                }
                Toast.makeText(getApplicationContext(), "Xóa file ghi âm thành công.", Toast.LENGTH_SHORT).show();
            }

            onDestroy();
        } else {
            super.onStart(intent, startId);
            // Repeated start intents during a recording only show the toast again.
            if (!mRecordingStatus) {
                startRecording();
                mStartTime = SystemClock.uptimeMillis();
                // Removing any pending run first keeps a single timer chain alive.
                mHandler.removeCallbacks(mUpdateTimeTask);
                mHandler.postDelayed(mUpdateTimeTask, 100);
            }
            Toast.makeText(getApplicationContext(), "Đang ghi âm", Toast.LENGTH_SHORT).show();
        }
        // The service is not recreated after the system kills it, so a recording interrupted that
        // way is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new ShopController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * MediaRecorder requires this order: source, output format, encoder, output file, then prepare
     * and start. On any exception the method clears RECORD_STATUS, leaves mRecordingStatus
     * unchanged and returns false.
     */
    public boolean startRecording() {
        try {
            String timeStamp = new SimpleDateFormat("HH-mm-ss").format(new Date(System.currentTimeMillis()));
            Toast.makeText(getBaseContext(), "Recording Started", Toast.LENGTH_SHORT).show();
            Preferences.put("RECORD_STATUS", true);
            // The name comes from the time of day, such as "14-05-09.ssmp4". Two recordings
            // started in the same second on the same day get the same path.
            FileName = timeStamp + ".ssmp4";
            OutFilePath = getAudioDir() + "/" + FileName;
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mMediaRecorder.setOutputFile(OutFilePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mRecordingStatus = true;
            return true;
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            Preferences.put("RECORD_STATUS", false);
        }
        return false;
    }

    /**
     * Builds the external storage path SMI For PS/Audio/<today> one level at a time and ignores
     * the result of each mkdir.
     */
    private File getAudioDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SMI For PS");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File audio = new File(dir, "Audio");
        if (!audio.exists()) {
            audio.mkdir();
        }
        File aDate = new File(audio, String.valueOf(DateTime.today()));
        if (!aDate.exists()) {
            aDate.mkdir();
        }
        return aDate;
    }


    /**
     * Any exception from the recorder, including one that was never created, is ignored, so
     * RECORD_STATUS is cleared in every case.
     */
    public void stopRecording() {
        try {
            Toast.makeText(getBaseContext(), "Recording Stopped", Toast.LENGTH_SHORT).show();
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
        } catch (Exception e) {
        }
        Preferences.put("RECORD_STATUS", false);
    }
}
