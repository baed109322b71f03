package vn.com.welrinix.library.RESTFul.base;

/**
 * Base64 encoding, supplied by the platform (see AndroidBase64Encoder).
 */
public interface Base64Encoder {

    String encodeBytes(byte[] data);
}
