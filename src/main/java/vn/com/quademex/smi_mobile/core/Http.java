/*
 * Builds HTTP requests fluently around the library's Request and AndroidHttpConnection. A static
 * factory (post, get, delete, put) sets the method and URL, chained calls add headers, form
 * values, files, bytes, content and timeouts, and execute hands the request to the connection with
 * a callback. The constructor always adds an imei header, plus Basic authorization from the
 * logged-in user and version headers when AppContext has them. Separate static helpers send a
 * blocking JSON POST with the Apache client and percent-encode strings.
 */
package vn.com.quademex.smi_mobile.core;

import android.content.pm.PackageInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.RESTFul.AndroidBase64Encoder;
import vn.com.welrinix.library.RESTFul.AndroidHttpConnection;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.HttpFuture;
import vn.com.welrinix.library.RESTFul.base.Request;

public class Http {
	private final Request request;

    private final AndroidHttpConnection connection;

    /**
     * The credentials go both to the connection and into an Authorization header holding the
     * Base64 of "username:password", with surrounding whitespace trimmed from the encoded text.
     */
    private Http(String method) {
        request = new Request(method);
        connection = new AndroidHttpConnection();
        UserInfo user = AppContext.getUser_2();
        if (user != null) {
            String userName = user.getUsername();
            String password = user.getPassword().replace((char) 61, (char) 61);

            connection.setPassword(password);
            connection.setUsername(userName);
            AndroidBase64Encoder encoder = new AndroidBase64Encoder();
            String userPassword = userName + ":" + password;
            request.addHeader("Authorization", "Basic " + encoder.encodeBytes(userPassword.getBytes()).trim());
        }
        PackageInfo packageInfo = AppContext.getAppInfo();
        if (packageInfo != null) {
            request.addHeader("versionName", packageInfo.versionName);
            request.addHeader("versionCode", String.valueOf(packageInfo.versionCode));
        }
        request.addHeader("imei", Utility.getIMEI(AppContext.getContext()));
    }

    private void Url(final String value) {
        request.setUrl(value);
    }

    public Http File(String field, File file) {
        request.addFile(field, file);
        return this;
    }

    public Http Header(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public Http Bytes(String field, byte[] value) {
        request.addBytes(field, value);
        return this;
    }

    public Http Form(String name, String value) {
        request.addFormValue(name, value);
        return this;
    }
    /**
     * Exceptions from setContent are printed and swallowed, so the chain continues.
     */
    public Http setContent(String value) {
        try {

            request.setContent(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }
    /**
     * A null map adds nothing; otherwise each entry becomes one form value, in key-set order.
     */
    public Http Form(final Map<String, String> values) {
        if (values != null) {
            for (final String key : values.keySet()) {
                request.addFormValue(key, values.get(key));
            }
        }
        return this;
    }

    public Http Timeout(int value) {
        request.setSocketTimeout(value);
        return this;
    }

    public long getTimeout() {
        return request.getSocketTimeout();
    }

    public Http ConnectionTimeout(int value) {
        request.setConnectionTimeout(value);
        return this;
    }

    public long getConnectionTimeout() {
        return request.getConnectionTimeout();
    }

    /**
     * Returns the connection's future; the response itself arrives through responseCallback.
     */
    public HttpConnectionFuture execute(HttpConnectionFuture.ResponseCallback responseCallback) {
        return connection.execute(request, responseCallback);
    }

    public static Http post(final String url) {
        Http http = new Http("POST");
        http.Url(url);
        return http;
    }

    public Request getRequest() {
        return request;
    }

    public static Http get(final String url) {
        Http http = new Http("GET");
        http.Url(url);
        return http;
    }

	public static Http delete(final String url) {
		Http http = new Http("DELETE");
		http.Url(url);
		return http;
	}

	public static Http put(final String url) {
		Http http = new Http("PUT");
		http.Url(url);
		return http;
	}

	public class UploadStatusFuture extends HttpFuture<Void>{
		private HttpFuture<Void> future;
		private Object mSync = new Object();


	}
	/**
	 * The \A delimiter matches only at the start of input, so next() returns the whole stream as
	 * one token, and an empty stream gives "". Scanner decodes with the platform default charset.
	 */
	public static String convertStreamToString(InputStream is) {
	    Scanner s = new Scanner(is).useDelimiter("\\A");
	    return s.hasNext() ? s.next() : "";
	}
	/**
	 * Percent-encodes every character that isUnsafe reports, as two uppercase hex digits (characters
	 * above 255 as their UTF-8 bytes, each as two uppercase hex digits). Example:
	 * a space (32) gives 32/16 = 2 and 32%16 = 0, so it becomes "%20".
	 */
	public static String ReWrite(String value){
		StringBuilder builder = new StringBuilder();
		for (char ch : value.toCharArray()) {

			if (isUnsafe(ch)) {

				// A character up to 255 is written as one byte, so 'é' (233) becomes %E9 (233/16 =
				// 14 gives E, 233%16 = 9). A character above 255 becomes one escape per UTF-8
				// byte, so '€' gives %E2%82%AC.
				for (byte b : (ch > 255 ? String.valueOf(ch).getBytes(Charset.forName("UTF-8")) : new byte[] {(byte) ch})) {
				builder.append('%');

				// b & 0xFF turns the signed byte back into 0–255 before it is split into high and
				// low hex digits.
				builder.append(toHex((b & 0xFF) / 16));

				builder.append(toHex((b & 0xFF) % 16));
				}

			} else

				builder.append(ch);

		}
		return builder.toString();
	}

	/**
	 * Anything above 128, plus space and the listed reserved characters, counts as unsafe;
	 * letters, digits and other ASCII pass through unchanged.
	 */
	private static boolean isUnsafe(char ch) {
		if (ch > 128 || ch < 0)
			return true;

		return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;

	}
	/**
	 * Sends data as a UTF-8 JSON body, or no body when data is null, and returns the response
	 * body. It returns null when there is no entity or any exception occurs. The connect and read
	 * timeouts are both 60,000 ms, and the call blocks the calling thread until it finishes.
	 */
	public static String postHTPPRequest(String url, String data) {
	    String result = null;
	    HttpParams httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
	    HttpConnectionParams.setSoTimeout(httpParams, 60000);
	    HttpClient httpclient = new DefaultHttpClient(httpParams);
	    // Prepare a request object
	    HttpPost httpPost = new HttpPost(url);
	    httpPost.setHeader("Accept", "application/json");
	    httpPost.setHeader("Content-Type", "application/json");

	    try {
	        if (data != null) {

	            StringEntity stringEntity = new StringEntity(data, HTTP.UTF_8);
	            httpPost.setEntity(stringEntity);
	        }
	        // Execute the request
	        HttpResponse httpResponse = httpclient.execute(httpPost);
			// Get the response entity
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				// Get an InputStream for reading data from the response entity
				result = convertStreamToString(entity.getContent());

			}
	    } catch (Exception e) {
	        e.printStackTrace();
	        System.out.print(e.toString());
	    } finally {
	        // A new client is made for each call, and its connections are shut down in every case,
	        // including after errors.
	        httpclient.getConnectionManager().shutdown();
	    }
	    return result;
	}
	/**
	 * Maps 0–9 to '0'–'9' and 10–15 to 'A'–'F'; for example, 14 gives 'A' + 4 = 'E'.
	 */
	private static char toHex(int ch) {

		return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);

	}
}
