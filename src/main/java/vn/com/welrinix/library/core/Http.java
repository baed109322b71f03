package vn.com.welrinix.library.core;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

/**
 * Lớp làm các công việc về giao thức http
 */
public class Http {
	
	/**
	 * Mã hóa tiêu chuẩn
	 */
	public final static String UTF8 = "UTF-8";
	/**
	 * Bộ đệm dữ liệu
	 */
	private static class JsonReader extends Reader {

		/**
		 * JsonReader.
		 * 
		 * @param stream
		 */
		public JsonReader(InputStream stream) {
			this.stream = new InputStreamReader(stream);
		}

		@Override
		public void close() throws IOException {
			stream.close();
		}

		@Override
		public int read(char[] y, int start, int max) throws IOException {
			return stream.read(y, start, max);
		}

		/**
		 * {@link InputStreamReader}.
		 */
		private final InputStreamReader stream;
	}

	/**
	 * Đường dẫn tải dữ liệu từ web
	 * 
	 * @param uri
	 *            đường dẫn tới trang cần truy xuất
	 * @param type
	 *            Loại request
	 * @param mediaType
	 *            loại dữ liệu
	 * @param authorize
	 *            chuỗi xác thực Basic
	 * @param parrams
	 *            các tham số gửi đi
	 * @param connectTimeout
	 *            thời gian chờ khi kết nối đến server
	 * @param socketTimeOut
	 *            thời gian chờ khi kết nối đến đến socket
	 * @return ArrayList<T>
	 * @throws Exception
	 */
	public static <T> ArrayList<T> download(String uri, String type, String mediaType,
			String authorize, String[][] parrams, int connectTimeout, int socketTimeOut)
			throws Exception {
		InputStream stream = null;
		HttpClient client = null;
		ArrayList<T> result = null;
		// Replaces the calling thread's StrictMode policy with permitAll when SDK_INT is above 9,
		// so the network call below is not flagged on that thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			android.os.StrictMode.setThreadPolicy(policy);
		}
		BasicHttpEntityEnclosingRequest request = new BasicHttpEntityEnclosingRequest(type, uri);
		request.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
		request.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeOut);
		request.addHeader("Accept", "application/json");
		request.addHeader("Accept-Charset", UTF8);
		request.addHeader("Charset", UTF8);
		request.addHeader(HTTP.CONTENT_TYPE, mediaType);
		if (!StringUtils.isEmpty(authorize)) {
			request.addHeader("Authorization", "Basic " + authorize);
		}
		// Chuẩn bị các tham số gửi lên server
		if (parrams != null && mediaType.length() > 0) {
			ByteArrayEntity entity = null;
			byte[] bytes = null;
			String _parrams = "";
			// Null or short entries are skipped, and items past the second are ignored. For
			// example, {{"a","b c"}} gives "a=b+c&", keeping the trailing "&".
			for (String[] key : parrams) {
				if (key != null && key.length >= 2) {
					_parrams += URLEncoder.encode(key[0], UTF8) + "=" + URLEncoder.encode(key[1], UTF8) + "&";
				}
			}
			Log.d("Http paramaters", _parrams);
			bytes = _parrams.getBytes(UTF8);
			entity = new ByteArrayEntity(bytes);
			entity.setContentEncoding(UTF8);
			request.setEntity(entity);
		}
		URI u = new URI(uri);
		HttpHost host = new HttpHost(u.getHost(), u.getPort(), u.getScheme());
		// Thử gửi request tối đa 2 lần
		for (int i = 0; i < 2; i++) {
			try {
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(host, request);
				int stt = response.getStatusLine().getStatusCode();
				if (stt == HttpStatus.SC_OK || stt == HttpStatus.SC_ACCEPTED) {
					stream = response.getEntity().getContent();
					Type listType = new TypeToken<ArrayList<T>>() {}.getType();
					result = JsonUtils.fromJson(new JsonReader(stream), listType);
					return result;
				} else if (stt == HttpStatus.SC_REQUEST_TIMEOUT) {
					continue;
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// Any other IOException ends the retries. Only its text is kept in the new
				// exception.
				throw new IOException(e.toString());
			} finally {
				// stream is only set on a 200 or 202 response, so it stays null after other
				// statuses.
				if (stream != null) {
					try {
						stream.close();
					} catch (Exception e) {
						//no code here!
					}
				}
				// The finally block shuts the client down after every attempt. On success this
				// happens only after the body has been fully parsed and the value returned.
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
