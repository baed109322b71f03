package vn.com.quademex.smi_mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import vn.com.quademex.smi_mobile.MainActivity;
import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.services.DownloadService;
import vn.com.quademex.smi_mobile.services.UploadService2021;
import vn.com.welrinix.library.core.Helper;

/**
 * Base of the module screens: current user, check-in state of a shop, module launching and the
 * download/upload services.
 */
public abstract class ModuleActivity extends YFragmentActivity {

    public UserInfo getUser_2() {
        return AppContext.getUser_2();
    }

    /**
     * True when the shop has a check-in (IN) record today.
     */
    public boolean IsCheckIn(int shopId) {
        return AppContext.getAttendantController().AttendantByType(shopId, AttentdantInfo.IN) != null;
    }

    /**
     * True when today's check-in of the shop lies after the device clock, i.e. the clock was set
     * back after checking in (the check-in time comes from the server).
     */
    public boolean IsCheating(int shopId) {
        AttentdantInfo info = AppContext.getAttendantController().AttendantByType(shopId, AttentdantInfo.IN);
        return info != null && info.getAttendantTime() > System.currentTimeMillis();
    }

    public AttentdantInfo lastAttentdant(int shopId) {
        return AppContext.getAttendantController().lastAttendant(shopId);
    }

    /**
     * Starts the module with this screen's extras. Without a CategoryId in them, the user first
     * picks one of his categories.
     */
    public void startModule(final String action) {
        final Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        final List<EmployeeCategoryInfo> categories = new EmployeeController().CategoryByEmployeeId(getUser_2().getId());
        if (extras.containsKey("CategoryId") || categories == null || categories.size() == 0) {
            startModuleNoCate(action, extras);
            return;
        }
        String[] names = new String[categories.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = categories.get(i).getCategoryName();
        }
        new AlertDialog.Builder(this).setTitle("Chọn ngành hàng").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                extras.putInt("CategoryId", categories.get(which).getCategoryId());
                startModuleNoCate(action, extras);
            }
        }).show();
    }

    public void startModuleNoCate(String action) {
        startModuleNoCate(action, getIntent().getExtras());
    }

    public void startModuleNoCate(String action, Bundle extras) {
        Intent intent = new Intent(action);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * The service sets Preferences DOWNLOADSERVICE while it runs.
     */
    public void startDownload() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("WHAT", "DOWNLOAD");
        startService(intent);
    }

    /**
     * The service sets Preferences UPLOADSERVICE while it runs.
     */
    public void startUpload() {
        Intent intent = new Intent(this, UploadService2021.class);
        intent.putExtra("WHAT", "UPLOAD");
        startService(intent);
    }

    /**
     * Downloads again when the last successful download (LAST_UPDATED) was not today.
     */
    public void autoUpdate() {
        if (DateTime.getTime(Preferences.getLong("LAST_UPDATED")) != DateTime.today())
            startDownload();
    }

    public boolean isNetworkAvailable() {
        return Helper.isNetworkAvailable(this);
    }

    public void onBackHome() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public void Confirm(String title, String message, DialogInterface.OnClickListener ok) {
        Confirm(0, title, message, ok);
    }
}
