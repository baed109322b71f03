package vn.com.welrinix.library.RESTFul.base;

/**
 * Callback with one argument (see HttpConnectionFuture.done).
 */
public interface Action<T> {

    void run(T parameter) throws Exception;
}
