/*
 * Keeps the camera refocusing. The focus runnable calls autoFocus on the main thread, and each
 * onAutoFocus result schedules the next run two seconds later. A failed autoFocus call retries
 * after the same interval. The stopped flag, read under the object's lock on both paths, ends the
 * loop. stop also removes any queued run and cancels a focus in progress.
 */
package vn.com.welrinix.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Repeats autofocus every two seconds while the preview runs, from construction until stop().
 * Cameras whose focus mode is not auto or macro are left alone.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final String TAG = "AutoFocusManager";
    private static final long INTERVAL = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    /**
     * The main-looper handler runs focus on the UI thread, whatever thread constructs this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;

    private final Runnable focus = new Runnable() {
        @Override
        public void run() {
            synchronized (AutoFocusManager.this) {
                if (stopped) {
                    return;
                }
                try {
                    camera.autoFocus(AutoFocusManager.this);
                } catch (RuntimeException e) {
                    Log.w(TAG, "autoFocus failed", e);
                    handler.postDelayed(this, INTERVAL);
                }
            }
        }
    };

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        // Only auto and macro modes are driven. For any other mode nothing is posted and stop
        // skips cancelAutoFocus.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        if (useAutoFocus) {
            handler.post(focus);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) {
            // The next attempt is scheduled only after this one reports, so each autoFocus call is
            // followed by at most one posted run.
            handler.postDelayed(focus, INTERVAL);
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(focus);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                Log.w(TAG, "cancelAutoFocus failed", e);
            }
        }
    }
}
