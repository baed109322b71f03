/*
 * Holds everything for one HTTP call and serves it to the connection through getUrl, getHeaders,
 * getContentType and writeBody. hasBody splits POST and PUT, which put form values and parts into
 * the body, from all other methods, whose form values go into the query string. getContentType and
 * writeBody make the same choice, through isMultipart and content, so the declared type follows
 * the bytes written. Each request draws its own random boundary when created and keeps it.
 */
package vn.com.welrinix.library.RESTFul.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An HTTP request: method, url, headers and body. POST and PUT send a body: multipart/form-data
 * when files or bytes are added or the Content-Type header asks for multipart, else the raw content
 * when set, else the url-encoded form values. Other methods send the form values in the query.
 */
public class Request {

    private static final String UTF8 = "UTF-8";
    private static final byte[] CRLF = {'\r', '\n'};

    private final String method;
    private String url;
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> formValues = new ArrayList<String[]>();
    /**
     * {field, File or byte[]}
     */
    private final List<Object[]> parts = new ArrayList<Object[]>();
    private byte[] content;
    /**
     * Timeouts are in milliseconds, as HttpURLConnection takes them: 60 s to read and 30 s to
     * connect.
     */
    private int socketTimeout = 60000;
    private int connectionTimeout = 30000;
    /**
     * A UUID without dashes is 32 hex characters, so the boundary is "----" plus 32 characters.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

    public Request(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() throws UnsupportedEncodingException {
        // A body request keeps its form values for the body, and with no values the url is
        // returned as set.
        if (hasBody() || formValues.isEmpty())
            return url;
        // The query is built anew on each call. For example, url "/a?x=1" with value a=b gives
        // "/a?x=1&a=b", and "/a" gives "/a?a=b".
        return url + (url.indexOf('?') < 0 ? "?" : "&") + encodeForm();
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public void addFile(String field, File file) {
        parts.add(new Object[]{field, file});
    }

    public void addBytes(String field, byte[] value) {
        parts.add(new Object[]{field, value});
    }

    public void addFormValue(String name, String value) {
        formValues.add(new String[]{name, value});
    }

    public void setContent(String body) throws UnsupportedEncodingException {
        content = body.getBytes(UTF8);
    }

    public void setSocketTimeout(int value) {
        socketTimeout = value;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setConnectionTimeout(int value) {
        connectionTimeout = value;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public boolean hasBody() {
        return "POST".equals(method) || "PUT".equals(method);
    }

    /**
     * @return the Content-Type the body needs, or null to keep the caller's header
     */
    public String getContentType() {
        // Multipart takes precedence, so raw content set with setContent is not sent once a part
        // is added.
        if (isMultipart())
            return "multipart/form-data; boundary=" + boundary;
        // Raw content returns null here and relies on the caller's own Content-Type header.
        if (content == null && !formValues.isEmpty())
            return "application/x-www-form-urlencoded; charset=UTF-8";
        return null;
    }

    public void writeBody(OutputStream out) throws IOException {
        if (isMultipart()) {
            for (String[] value : formValues) {
                // Form values go first as plain fields without a filename, then the files and byte
                // arrays in the order they were added.
                writePartHead(out, value[0], null);
                out.write(text(value[1]).getBytes(UTF8));
                out.write(CRLF);
            }
            for (Object[] part : parts) {
                String field = (String) part[0];
                if (part[1] instanceof File) {
                    File file = (File) part[1];
                    // Files carry their own name and a generic octet-stream type.
                    writePartHead(out, field, file.getName());
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1)
                            out.write(buffer, 0, read);
                    } finally {
                        in.close();
                    }
                } else {
                    // Byte arrays use the field name as their filename.
                    writePartHead(out, field, field);
                    out.write((byte[]) part[1]);
                }
                out.write(CRLF);
            }
            // The boundary followed by "--" closes the multipart body.
            out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
        } else if (content != null) {
            out.write(content);
        } else {
            // With no form values this writes zero bytes, so the body is empty.
            out.write(encodeForm().getBytes(UTF8));
        }
    }

    private boolean isMultipart() {
        if (!parts.isEmpty())
            return true;
        for (String[] header : headers) {
            // A caller's multipart Content-Type forces multipart even with no parts. The body then
            // holds only the form values and the closing boundary.
            if ("Content-Type".equalsIgnoreCase(header[0]) && header[1] != null && header[1].startsWith("multipart/"))
                return true;
        }
        return false;
    }

    private void writePartHead(OutputStream out, String field, String fileName) throws IOException {
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"";
        if (fileName != null)
            head += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
        out.write((head + "\r\n\r\n").getBytes(UTF8));
    }

    private String encodeForm() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (String[] value : formValues) {
            if (builder.length() > 0)
                builder.append('&');
            // URLEncoder writes spaces as "+", so "a b" becomes "a+b".
            builder.append(URLEncoder.encode(value[0], UTF8)).append('=').append(URLEncoder.encode(text(value[1]), UTF8));
        }
        return builder.toString();
    }

    /**
     * A null value is sent as empty text.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
