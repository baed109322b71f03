package vn.com.welrinix.library.RESTFul.base;

import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handle of a request running in the background. The connection calls finish once when the request
 * ends; the callbacks registered by then run on the connection's thread. A callback registered after
 * the end runs at once on a new thread, so it never runs on the registering thread.
 */
public class HttpConnectionFuture extends HttpFuture<Response> {

    public interface ResponseCallback {
        void onResponse(Response response) throws Exception;
    }

    private static final String TAG = "HttpConnectionFuture";

    private final List<ErrorCallback> timeoutCallbacks = new ArrayList<ErrorCallback>();
    private final List<ErrorCallback> errorCallbacks = new ArrayList<ErrorCallback>();
    private final List<Action<Void>> doneCallbacks = new ArrayList<Action<Void>>();
    private boolean finished;
    private Throwable failure;

    /**
     * For a connect or read timeout.
     */
    public HttpConnectionFuture onTimeout(ErrorCallback callback) {
        if (!pending(timeoutCallbacks, callback) && isTimeout(failure))
            later(callback);
        return this;
    }

    /**
     * For any other failure, including an exception thrown by the ResponseCallback.
     */
    public HttpConnectionFuture onError(ErrorCallback callback) {
        if (!pending(errorCallbacks, callback) && failure != null && !isTimeout(failure))
            later(callback);
        return this;
    }

    /**
     * Runs after the request ends, whatever the outcome.
     */
    public HttpConnectionFuture done(Action<Void> action) {
        if (!pending(doneCallbacks, action))
            later(action);
        return this;
    }

    /**
     * @param cause null when the response was delivered
     */
    public void finish(Throwable cause) {
        List<Object> callbacks = new ArrayList<Object>();
        synchronized (this) {
            finished = true;
            failure = cause;
            if (isTimeout(cause))
                callbacks.addAll(timeoutCallbacks);
            else if (cause != null)
                callbacks.addAll(errorCallbacks);
            callbacks.addAll(doneCallbacks);
        }
        for (Object callback : callbacks)
            fire(callback);
    }

    /**
     * @return false when the request has already ended and the callback was not kept
     */
    private synchronized <T> boolean pending(List<T> list, T callback) {
        if (finished)
            return false;
        list.add(callback);
        return true;
    }

    private static boolean isTimeout(Throwable cause) {
        return cause instanceof SocketTimeoutException;
    }

    private void later(final Object callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fire(callback);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private void fire(Object callback) {
        try {
            if (callback instanceof ErrorCallback)
                ((ErrorCallback) callback).onError(failure);
            else
                ((Action<Void>) callback).run(null);
        } catch (Exception e) {
            Log.e(TAG, "callback failed", e);
        }
    }
}
