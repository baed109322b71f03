package vn.com.quademex.smi_mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad dialog. OK hands the typed number to onDone (null when cleared); Cancel, back or an
 * outside tap calls onCancel.
 */
public class KeyboardNumberDialog {
    public interface CallBack {
        void onDone(Integer value);

        void onCancel();
    }

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "C", "0", "<"};

    public static void show(Context context, final CallBack callBack, Integer value) {
        final TextView display = new TextView(context);
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        display.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        display.setText(value == null ? "" : String.valueOf(value));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 0);
        root.addView(display, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = display.getText().toString();
                    if ("C".equals(key)) {
                        text = "";
                    } else if ("<".equals(key)) {
                        text = text.length() > 0 ? text.substring(0, text.length() - 1) : "";
                    } else if (text.length() < 9) {
                        // At most 9 digits, so the value always fits an Integer.
                        text = ("0".equals(text) ? "" : text) + key;
                    }
                    display.setText(text);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = display.getText().toString();
                        callBack.onDone(text.length() == 0 ? null : Integer.valueOf(text));
                    }
                })
                .setNegativeButton("Hủy", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancel();
                    }
                })
                .show();
    }
}
