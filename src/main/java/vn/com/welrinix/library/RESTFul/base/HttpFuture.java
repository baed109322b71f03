package vn.com.welrinix.library.RESTFul.base;

/**
 * Base of the handles returned for requests that complete in the background; T is the kind of
 * result the request produces.
 */
public class HttpFuture<T> {

}
