/*
 * An EditText whose three constructors each call init(), which is empty, so it behaves like a
 * plain EditText.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DateEditor extends EditText {

    public DateEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DateEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public DateEditor(Context context) {
        super(context);
        init();
    }

    private void init() {
    }


}
