/*
 * Sends a Request over HttpURLConnection on a new thread for each call and reports back through a
 * ResponseCallback and an HttpConnectionFuture. execute starts the thread. open builds the
 * connection from the request's url, method, timeouts and headers, adds Basic auth from the stored
 * username and password, and writes any body. The callback runs before the future's finish, so
 * future callbacks learn the outcome only after the response was handled. An exception thrown by
 * the callback reaches finish as a failure.
 */
package vn.com.welrinix.library.RESTFul;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Request;
import vn.com.welrinix.library.RESTFul.base.Response;

/**
 * Runs Requests with HttpURLConnection, each on its own background thread.
 */
public class AndroidHttpConnection {

    private String username;
    private String password;

    /**
     * With a username, requests without an Authorization header get Basic auth.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns at once. The callback gets every HTTP answer, error statuses included, on the
     * background thread; failures without an answer go to the future's onTimeout or onError.
     */
    public HttpConnectionFuture execute(final Request request, final HttpConnectionFuture.ResponseCallback callback) {
        final HttpConnectionFuture future = new HttpConnectionFuture();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                HttpURLConnection connection = null;
                try {
                    // open has already written any body, so getResponseCode below waits for the
                    // server's answer.
                    connection = open(request);
                    int status = connection.getResponseCode();
                    // For status 400 and above getInputStream throws, so the error stream is read
                    // instead. It may be null, which Response turns into an empty body.
                    InputStream stream = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    callback.onResponse(new Response(status, stream));
                } catch (Exception e) {
                    failure = e;
                } finally {
                    // Disconnect happens only after onResponse returns, so the body has to be read
                    // inside the callback.
                    if (connection != null)
                        connection.disconnect();
                }
                // failure stays null when the callback completed, so only the done callbacks fire.
                future.finish(failure);
            }
        }, "AndroidHttpConnection").start();
        return future;
    }

    private HttpURLConnection open(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setRequestMethod(request.getMethod());
        connection.setConnectTimeout(request.getConnectionTimeout());
        connection.setReadTimeout(request.getSocketTimeout());
        boolean authorized = false;
        for (String[] header : request.getHeaders()) {
            // The platform connection rejects null header values.
            if (header[1] == null)
                continue;
            connection.addRequestProperty(header[0], header[1]);
            // A caller header named Authorization, in any letter case, keeps the Basic header
            // below from being set.
            authorized |= "Authorization".equalsIgnoreCase(header[0]);
        }
        if (username != null && !authorized) {
            String userPassword = username + ":" + password;
            // For example, user "a" with password "b" sends "Basic " followed by the Base64 of
            // "a:b".
            connection.setRequestProperty("Authorization", "Basic " + new AndroidBase64Encoder().encodeBytes(userPassword.getBytes("UTF-8")));
        }
        if (request.hasBody()) {
            String contentType = request.getContentType();
            // setRequestProperty replaces any Content-Type the caller added above, so a multipart
            // header gets this request's own boundary.
            if (contentType != null)
                connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            // Files are streamed instead of being buffered whole in memory.
            if (contentType != null && contentType.startsWith("multipart/"))
                connection.setChunkedStreamingMode(0);
            OutputStream out = connection.getOutputStream();
            try {
                request.writeBody(out);
            } finally {
                out.close();
            }
        }
        return connection;
    }
}
