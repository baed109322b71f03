package vn.com.welrinix.library.core;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reachability check.
 */
public class HttpUtils {

    private static final int TIMEOUT = 5000;

    /**
     * True when a HEAD request to the url gets any HTTP answer within 5 seconds.
     */
    public static boolean canConnect(URL url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
