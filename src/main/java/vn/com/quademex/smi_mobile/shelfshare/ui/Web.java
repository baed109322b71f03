/*
 * Shows a remote display page for one shop and category inside an ObservableWebView, and all the
 * work happens in the constructor. When a network is active, it hides the message text and builds
 * the URL from URLs.DISPLAYMOBILE with ShopId and CategoryId query parameters. It then adds a
 * basic-auth header from the current user when there is one, loads the page and configures the
 * view. With no network it hides the web view and shows a message instead. MyWebViewClient shows
 * and hides the progress bar as pages start and finish, and keeps followed links inside the view.
 */
package vn.com.quademex.smi_mobile.shelfshare.ui;

import vn.com.quademex.smi_mobile.core.URLs;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ObservableWebView;
import vn.com.welrinix.library.RESTFul.AndroidBase64Encoder;

public class Web extends AppCompatActivity {

    private ObservableWebView web;
    private TextView txtMess;
    private ProgressBar progressBar_notify;
    // Parameters passed to the display page
    private int ShopId;
    private int CategoryId;

    public Web(Context context, ObservableWebView web, TextView txt, ProgressBar progressBar, int shopId, int categoryId) {
        this.web = web;
        this.txtMess = txt;
        this.progressBar_notify = progressBar;
        ShopId = shopId;
        CategoryId = categoryId;
        if (isNetworkConnected(context)) {
            web.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            String link = URLs.DISPLAYMOBILE;
            StringBuilder sb = new StringBuilder(link);
            // The values are appended as raw ints, so they need no encoding. For example, shop 12
            // and category 3 give DISPLAYMOBILE?ShopId=12&CategoryId=3.
            sb.append("?ShopId=" + shopId);
            sb.append("&CategoryId=" + categoryId);
            Map<String, String> extraHeaders = new HashMap<>();
            // Send the user's credentials as HTTP basic authentication
            UserInfo user = AppContext.getUser_2();
            if (user != null) {
                // The credentials are username:password, turned into bytes with the platform
                // default charset, Base64-encoded and trimmed. When there is no user, no
                // Authorization header is sent.
                String credentials = user.getUsername() + ":" + user.getPassword().replace('=', '=');
                extraHeaders.put("Authorization", "Basic " + new AndroidBase64Encoder().encodeBytes(credentials.getBytes()).trim());
            }

            // The extra headers go only with this request, because links followed later are loaded
            // through shouldOverrideUrlLoading with the URL alone.
            web.loadUrl(sb.toString(), extraHeaders);
            WebSettings webSettings = web.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            web.setWebChromeClient(new WebChromeClient());
            web.getSettings().setSupportMultipleWindows(true);
            web.setWebViewClient(new MyWebViewClient(progressBar_notify));
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // The initial scale is a percentage, so 200 opens the page at twice its normal size.
            web.setInitialScale(200);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            if (Build.VERSION.SDK_INT >= 17) {

                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setMediaPlaybackRequiresUserGesture(false);

            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setDomStorageEnabled(true);

        } else {
            web.setVisibility(View.GONE);
            txt.setText("Kiểm tra lại kết nối internet");
            txt.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns true whenever ConnectivityManager reports any active network, whether or not that
     * network can reach the server. A null active network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean Isnetwork = true;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            Isnetwork = true;
        } else {
            Isnetwork = false;
        }
        return Isnetwork;
    }

    private class MyWebViewClient extends WebViewClient {

        ProgressBar progressBar;

        public MyWebViewClient(ProgressBar p) {
            progressBar = p;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Matches on either the numeric code or the description text, with the text compared
            // ignoring case. Any other error leaves the WebView's default handling in place.
            if (errorCode == -8 || description.equalsIgnoreCase("ERR_TIMED_OUT"))
                // Show the local error page on timeout
                view.loadUrl("file:///android_asset/myerrorpage.html");
        }

        /**
         * Any exception from showing the bar is caught and ignored, so a failed view update does
         * not interrupt page loading.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }

        }

        /**
         * Loads every requested URL in this same view and returns true, so followed links stay in
         * the app and do not open an external browser.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;

        }
    }

}
