package vn.com.welrinix.library.RESTFul.base;

/**
 * Receives the failure of a request (see HttpConnectionFuture.onError and onTimeout).
 */
public interface ErrorCallback {

    void onError(Throwable cause);
}
