/*
 * Shows the display report page in an XWebView for a shop id and category read from the intent,
 * or, when no network is active, asks the user to confirm and then closes the activity.
 * isNetworkConnected is public and static, so other screens can reuse the same network check.
 */
package vn.com.quademex.smi_mobile.shelfshare;

import vn.com.quademex.smi_mobile.core.URLs;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.XWebView;

/**
 * Shows the display report page for the SHOPID and CategoryId passed in the intent. Missing extras
 * default to 0.
 */
public class WebActivity extends ModuleActivity {
    private ProgressBar progressBar_notify; private TextView txtMess;
    private XWebView web_off; private int ShopId; private int CategoryId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_off);
        web_off = (XWebView) findViewById(R.id.web_off);

        if (getIntent() != null) {
            ShopId = getIntent().getIntExtra("SHOPID", 0);
            CategoryId = getIntent().getIntExtra("CategoryId", 0);
        }

        if (isNetworkConnected(this)) {
            web_off.setVisibility(View.VISIBLE);

            String url = URLs.DISPLAYMOBILE;
            // Tiến hành load trang
           web_off.loadUrl(url, ShopId, CategoryId);
        } else { // Không có kết nối mạng
            // Confirming finishes the activity, so the page is reachable only while a network is
            // active.
            Confirm("Thông báo", "Bạn cần có kết nối Internet để truy cập trang này!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            web_off.setVisibility(View.GONE);
            txtMess.setText("Kiểm tra lại kết nối internet");
            txtMess.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true whenever the system reports an active network, even one that is still
     * connecting; getActiveNetworkInfo gives null when there is none, and that is the only case
     * that returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null;
    }

    private class MyWebViewClient extends WebViewClient {
        ProgressBar progressBar1;
        public MyWebViewClient(ProgressBar progressBar) {
            super();
            this.progressBar1 = progressBar;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == WebViewClient.ERROR_TIMEOUT || description.equalsIgnoreCase("ERR_TIMED_OUT")) {
                view.loadUrl("file:///android_asset/myerrorpage.html");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                progressBar1.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            try {
                progressBar1.setVisibility(View.GONE);
            } catch (Exception ignored) {

            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
