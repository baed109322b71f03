package vn.com.welrinix.library.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private AutoFocusManager autoFocusManager;
    private Camera.PictureCallback pictureCallback;

    public CameraManager(Context context, Camera.PictureCallback pictureCallback) {
	this.context = context;
	this.pictureCallback = pictureCallback;
    }

    /**
     * Opens the camera driver if needed and attaches the preview surface.
     * 
     * @param holder
     *            The surface object which the camera will draw preview frames
     *            into.
     * @throws IOException
     *             Indicates the camera driver failed to open.
     */
    public synchronized void open(SurfaceHolder holder) throws IOException {
	Camera theCamera = camera;
	if (theCamera == null) {
	    theCamera = CameraInterface.open();
	    if (theCamera == null) {
		throw new IOException();
	    }
	    camera = theCamera;
	}
	theCamera.setPreviewDisplay(holder);
    }

    /**
     * Also sets the preview size to the largest supported size within width by height before the
     * surface is attached.
     */
    public synchronized void open(SurfaceHolder holder, int width, int height) throws IOException {
	if (camera == null) {
	    camera = CameraInterface.open();
	    if (camera == null) {
		throw new IOException();
	    }
	}
	Camera.Parameters parameters = camera.getParameters();
	Camera.Size size = getBestPreviewSize(width, height, parameters);
	if (size != null) {
	    parameters.setPreviewSize(size.width, size.height);
	    camera.setParameters(parameters);
	}
	camera.setPreviewDisplay(holder);
    }

    /**
     * Tells if the camera has been opened.
     * 
     * @return true if the camera is open
     */
    public synchronized boolean isOpen() {
	return camera != null;
    }

    /**
     * Closes the camera driver if it is open.
     */
    public synchronized void close() {
	stopPreview();
	if (camera != null) {
	    camera.release();
	    camera = null;
	}
    }

    /**
     * The flash methods do nothing while the camera is closed.
     */
    public void onFlash() {
	if (camera == null)
	    return;
	Camera.Parameters parameters = camera.getParameters();
	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
	camera.setParameters(parameters);
    }

    public void offFlash() {
	if (camera == null)
	    return;
	Camera.Parameters parameters = camera.getParameters();
	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	camera.setParameters(parameters);
    }

    public void outoFlash() {
	if (camera == null)
	    return;
	Camera.Parameters parameters = camera.getParameters();
	parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
	camera.setParameters(parameters);
    }

    /**
     * The callback is given as the JPEG callback; the shutter and raw callbacks are omitted.
     */
    public synchronized void takePicture() {
	if (camera == null)
	    return;
	camera.takePicture(null, null, pictureCallback);
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
	Camera theCamera = camera;
	if (theCamera != null && !previewing) {
	    theCamera.startPreview();
	    previewing = true;
	    autoFocusManager = new AutoFocusManager(context, camera);
	}
    }

    /**
     * Lowers the zoom index by one, never below 0; any failure is ignored.
     */
    public synchronized void zoomUp() {
	if (camera != null && camera.getParameters().isZoomSupported()) {
	    try {
		int max = camera.getParameters().getMaxZoom();
		int point = camera.getParameters().getZoom() - 1;
		if (point < 0) {
		    point = 0;
		}
		if (point >= 0 && point <= max) {
		    camera.getParameters().setZoom(point);
		    camera.startSmoothZoom(point);
		}
	    } catch (Exception e) {
		// zoom failures are ignored
	    }
	}
    }

    /**
     * Raises the zoom index by one, capped at getMaxZoom.
     */
    public synchronized void zoomDown() {
	if (camera == null || !camera.getParameters().isZoomSupported()) {
	    return;
	}
	try {
	    int max = camera.getParameters().getMaxZoom();
	    int point = camera.getParameters().getZoom() + 1;
	    if (point > max) {
		point = max;
	    }
	    if (point >= 0 && point <= max) {
		camera.getParameters().setZoom(point);
		camera.startSmoothZoom(point);
	    }
	} catch (Exception e) {
	    // zoom failures are ignored
	}
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
	// Autofocus is stopped before the preview it depends on.
	if (autoFocusManager != null) {
	    autoFocusManager.stop();
	    autoFocusManager = null;
	}
	if (camera != null && previewing) {
	    camera.stopPreview();
	    previewing = false;
	}
    }

    /**
     * Picks the largest area that fits both bounds, e.g. bounds 1280x720 with sizes 1920x1080,
     * 1280x720 and 640x480 gives 1280x720. Returns null when none fits.
     */
    private Camera.Size getBestPreviewSize(int boundWidth, int boundHeight, Camera.Parameters parameters) {
	Camera.Size bestSize = null;
	List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
	for (Camera.Size size : sizeList) {
	    if (size.width <= boundWidth && size.height <= boundHeight) {
		if (bestSize == null) {
		    bestSize = size;
		} else {
		    int bestWidth = bestSize.width;
		    int bestHeight = bestSize.height;
		    int newWidth = size.width;
		    int newHeight = size.height;
		    if (newWidth * newHeight > bestWidth * bestHeight) {
			bestSize = size;
		    }
		}
	    }
	}
	return bestSize;
    }
}
