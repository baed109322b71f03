/*
 * Holds a base URL, a tag string and name/value pairs, and getFullUrl joins them into a GET URL
 * whose query parameters are UTF-8 percent-encoded.
 */
package vn.com.quademex.smi_mobile.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamInfo {

	private static final long serialVersionUID = 3417779759833239188L;
	private String url;
	private String what;
	private String [][] params;
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final String getWhat() {
		return what;
	}
	public final void setWhat(String what) {
		this.what = what;
	}
	public final String[][] getParams() {
		return params;
	}

	public final void setParams(String[][] params) {
		this.params = params;
	}

	/**
	 * Rows that are null or shorter than two are skipped, and elements past the second are
	 * ignored. Every kept pair ends with "&", so url "a" with {{"k","v w"}} gives "a?k=v+w&", and
	 * null params give "a?".
	 */
	public String getFullUrl() throws UnsupportedEncodingException {
		String rsp = "";
		if (params != null && params.length > 0 ) {
			for (String[]  prs: this.params) {
				if (prs != null && prs.length >= 2) {
					rsp += URLEncoder.encode(prs[0], "UTF-8") + "=" + URLEncoder.encode(prs[1], "UTF-8") + "&";
				}
			}
		}

		return this.url + "?" + rsp;
	}
}
