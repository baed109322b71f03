package vn.com.welrinix.library.RESTFul.base;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * HTTP status and UTF-8 body of a response. The body can be read once, only inside
 * ResponseCallback.onResponse.
 */
public class Response {

    private final int status;
    private final BufferedReader reader;

    public Response(int status, InputStream stream) {
        this.status = status;
        this.reader = stream == null ? null : new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    public int getStatus() {
        return status;
    }

    /**
     * @return the rest of the body, "" when there is none
     */
    public String readToEnd() throws IOException {
        if (reader == null)
            return "";
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1)
            builder.append(buffer, 0, read);
        return builder.toString();
    }

    /**
     * @return the next line of the body, null at its end
     */
    public String readLine() throws IOException {
        return reader == null ? null : reader.readLine();
    }
}
