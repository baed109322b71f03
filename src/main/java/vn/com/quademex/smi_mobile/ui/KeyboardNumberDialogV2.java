package vn.com.quademex.smi_mobile.ui;

import android.content.Context;

/**
 * Same number pad as {@link KeyboardNumberDialog}, for the shelf-share screens.
 */
public class KeyboardNumberDialogV2 {
    public interface CallBack extends KeyboardNumberDialog.CallBack {
    }

    public static void show(Context context, CallBack callBack, Integer value) {
        KeyboardNumberDialog.show(context, callBack, value);
    }
}
