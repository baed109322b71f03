package vn.com.quademex.smi_mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vn.com.quademex.smi_mobile.ui.AppContext;

/**
 * Launcher: opens the main screen when a user is stored, otherwise the login screen.
 */
public class WellcomActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (AppContext.getUser_2() != null) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
