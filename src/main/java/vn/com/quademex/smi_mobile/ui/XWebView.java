/*
 * Wraps a WebView and a centred ProgressBar in one RelativeLayout, so a page can be shown with a
 * loading indicator. setup builds both children and installs the clients. Each load or reload
 * hides the web view and shows the progress bar. onPageFinished reverses that. The loadUrl
 * variants build the target URL from a Bundle, a plain string or shop and category ids. When
 * AppContext has a user, they add an HTTP Basic Authorization header built from that user. The
 * protected helpers turn a phone number, an e-mail address or an action path into an Intent and
 * start it.
 */
package vn.com.quademex.smi_mobile.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.welrinix.library.RESTFul.AndroidBase64Encoder;
import vn.com.welrinix.library.RESTFul.base.Base64Encoder;

/**
 * Custom view cho Webview
 */
public class XWebView extends RelativeLayout {
    private Base64Encoder mEncoder;
    /**
     * Created on the thread that constructs the view, and bound to that thread's Looper. The
     * progress-bar update and the dial intent are posted through it.
     */
    private final Handler handler = new Handler();
    private WebView web;
    private ProgressBar progressBar;
    /**
     * Bundle key that holds the target URL. Every other non-empty entry in the same Bundle becomes
     * a query parameter.
     */
    public static final String KEY_URL = "URL";

    public XWebView(Context context) {
        super(context);
        setup();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * The web view is added before the progress bar, so the bar is drawn on top of it. The web
     * view stays GONE until the first onPageFinished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setup() {
        mEncoder = new AndroidBase64Encoder();
        progressBar = new ProgressBar(this.getContext());
        web = new WebView(this.getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(web, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(progressBar, params);
        web.setVisibility(View.GONE);

        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.requestFocus(View.FOCUS_DOWN);
        progressBar.setVisibility(View.VISIBLE);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        web.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        web.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });

        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.requestFocus();
                progressBar.setVisibility(View.GONE);
                web.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is not handled here. The default result lets the WebView load it itself,
                // and the progress bar is shown again for the new page.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Replaces the failed page with a short fixed HTML message. The message load finishes
            // too, so onPageFinished shows the web view instead of leaving the progress bar up.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // html, mime, encoding

                view.loadData("<div>Không tìm thấy báo cáo</div>", "text/html; charset=utf-8", "UTF-8");
            }

        });
    }

    //<editor-fold desc="Public function">
    public void loadUrl(Bundle extras) {
        // A null Bundle or an empty URL returns without loading anything, and the current page
        // stays.
        if (extras == null) {
            return;
        }

        if (TextUtils.isEmpty(extras.getString(KEY_URL))) {
            return;
        }

        String url = extras.getString(KEY_URL);
        StringBuilder param = new StringBuilder();

        // Every other entry with a non-null, non-empty string value is URL-encoded as UTF-8 and
        // appended as key=value&. An entry whose encoding throws is silently dropped.
        for (String key : extras.keySet()) {
            if (KEY_URL.equals(key)) {
                continue;
            }
            if (extras.get(key) == null) {
                continue;
            }
            if (TextUtils.isEmpty(String.valueOf(extras.get(key)))) {
                continue;
            }

            try {
                param.append(String.format("%s=%s&",
                        URLEncoder.encode(key, "UTF-8"),
                        URLEncoder.encode(String.valueOf(extras.get(key)), "UTF-8")));
            } catch (Exception ex) {
            }
        }

        if (param.length() > 0) {
            if (url.indexOf('?') != -1) {
                if (url.endsWith("&")) {
                    url += param.toString();
                } else {
                    url += "&" + param.toString();
                }
            } else {
                url += "?" + param.toString();
            }
        }

        loadUrl(url);
    }

    /**
     * Stops any current load, hides the page, passes the current connectivity to the WebView and
     * turns off the cache, then shows the progress bar before loading.
     */
    public void loadUrl(String url) {
        web.stopLoading();
        web.setVisibility(View.GONE);
        boolean isOnline = isNetworkAvailable();
        web.setNetworkAvailable(isOnline);
        web.clearFormData();
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> extraHeaders = new HashMap<>();
        UserInfo user = AppContext.getUser_2();

        // Builds HTTP Basic credentials from username:password. Example: user u with password p
        // encodes "u:p" to dTpw, giving the header value "Basic dTpw". trim keeps surrounding
        // whitespace out of the header. With no user, the request is sent with no extra headers.
        if (user != null) {
            String userCode = user.getUsername();
            String password = user.getPassword();
            String a = userCode + ":" + password.replace('=', '=');
            extraHeaders.put("Authorization", "Basic " + new AndroidBase64Encoder().encodeBytes(a.getBytes()).trim());
        }
        web.loadUrl(url, extraHeaders);
    }

    public void goBack() {
        if (web.canGoBack()) {
            web.goBack();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Private function">
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs on the handler thread. Only a '+' in the first position and the digits 0 to 9 are kept.
     * Example: "+84 (28) 123-45" gives tel:+842812345. ACTION_DIAL opens the dialer with the
     * number filled in, without placing the call.
     */
    protected void startCall(final String number) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    return;
                }

                String num = "";
                for (int i = 0; i < number.length(); i++) {
                    if (i == 0 && number.charAt(i) == '+') {
                        num = String.valueOf(number.charAt(i));
                    } else if ("0123456789".indexOf(number.charAt(i)) != -1) {
                        num += String.valueOf(number.charAt(i));
                    }
                }

                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + num));
                getContext().startActivity(callIntent);
            }
        });
    }

    /**
     * Opens a chooser for a message/rfc822 intent addressed to the given address, with a fixed
     * subject and body. If no app can handle it, a toast is shown instead.
     */
    protected void sendMail(final String email) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "body of email");

        try {
            getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One leading slash is stripped, and the text before the next slash becomes the intent action.
     * Example: "/ACTION_NAME/42" gives ACTION_NAME. The extras are copied onto the intent. If no
     * activity matches, a toast is shown.
     */
    protected void startAction(String data, Bundle extra) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        String action;

        if (data.startsWith("/"))
            action = data.substring(1);
        else
            action = data;

        action = action.split("/")[0];

        Log.i("action", action);
        Intent intent = new Intent(action);
        intent.putExtras(extra);

        try {
            getContext().startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Không tìm thấy tiến trình.", Toast.LENGTH_SHORT).show();
        }
    }
    //</editor-fold>

    public void reload() {
        // Same preparation as loadUrl, but clearView also blanks the old content. When offline,
        // the cache mode switches to cache-else-network so a cached copy can be shown.
        web.setVisibility(View.GONE);
        boolean isOnline = isNetworkAvailable();
        web.setNetworkAvailable(isOnline);
        web.clearFormData();

        web.clearView();
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (!isOnline) {
            web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        progressBar.setVisibility(View.VISIBLE);
        web.reload();
    }

    /**
     * Must be called from the host's own teardown. After destroy, the wrapped WebView can no
     * longer load pages.
     */
    public void onDestroy() {
        if (web != null) {
            web.destroy();
        }
    }

    public void loadUrl(String baseUrl, int ShopId, int CategoryId) {
        web.stopLoading();
        web.setVisibility(View.GONE);
        boolean isOnline = isNetworkAvailable();
        web.setNetworkAvailable(isOnline);
        web.clearFormData();
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        StringBuilder param = new StringBuilder();
        param.append(baseUrl).append("?ShopId=");
        param.append(ShopId);

        param.append("&CategoryId=");
        param.append(CategoryId);

        progressBar.setVisibility(View.VISIBLE);
        Map<String, String> extraHeaders = new HashMap<>();
        UserInfo user = AppContext.getUser_2();

        if (user != null) {
            String userCode = user.getUsername();
            String password = user.getPassword();
            String a = userCode + ":" + password.replace('=', '=');
            extraHeaders.put("Authorization", "Basic " + new AndroidBase64Encoder().encodeBytes(a.getBytes()).trim());
        }
        web.loadUrl(param.toString(), extraHeaders);
    }

    /**
     * Always reports false, so any code that checks edit mode takes the runtime path.
     */
    @Override
    public boolean isInEditMode() {
        return false;
    }
}
