/*
 * Turns bytes into Base64 text for the request layer, for example Basic auth credentials.
 */
package vn.com.welrinix.library.RESTFul;

import android.util.Base64;

import vn.com.welrinix.library.RESTFul.base.Base64Encoder;

/**
 * Base64Encoder on android.util.Base64, without line breaks.
 */
public class AndroidBase64Encoder implements Base64Encoder {

    @Override
    public String encodeBytes(byte[] data) {
        // NO_WRAP keeps the result on one line, as an HTTP header value needs.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
