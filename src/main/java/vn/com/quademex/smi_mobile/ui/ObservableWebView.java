package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used from layouts (notify popup, shelf-share web report).
 */
public class ObservableWebView extends WebView {
    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
