/*
 * Opens the shared app.base file through the String constructor of DataContext, so none of that
 * class's per-user column and table checks run here. It replaces both schema hooks: creating a
 * file builds the user, address and SharedInfo tables, and upgrading rebuilds only the users.
 */
package vn.com.quademex.smi_mobile.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import vn.com.quademex.smi_mobile.base.DistrictInfo;
import vn.com.quademex.smi_mobile.base.ProvinceInfo;
import vn.com.quademex.smi_mobile.base.RegionInfo;
import vn.com.quademex.smi_mobile.base.SharedInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;

public class AppDbContext extends DataContext {

    /**
     * SharedInfo creation and the Allow_Camera column check are tried on every construction, and
     * their failures are only logged or ignored, so construction always completes.
     */
    public AppDbContext() {
        super("app");
        try {
            createTable(SharedInfo.class);
        } catch (Exception ex) {
            Log.e("ERRORADDTYPESA", ex.getMessage());
        }
        try {
            if (!existsColumn("Users", "Allow_Camera")) {
                try {
                    addColumn("Users", "Allow_Camera", "INT");
                } catch (Exception ex) {
                    Log.e("ERRORADDTYPESA", ex.getMessage());
                }
            }
        } catch (Exception ex1) {

        }
    }

    @Override
    public void onDbCreate(SQLiteDatabase db) {
        // super.onDbCreate is not called, so none of the tables listed in DataContext.onDbCreate
        // are created in this file.
        createTable(UserInfo.class, db);
        createTable(RegionInfo.class, db);
        createTable(ProvinceInfo.class, db);
        createTable(DistrictInfo.class, db);
        createTable(SharedInfo.class, db);
    }

    @Override
    public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops and recreates the UserInfo table, so its stored rows are lost, while
        // the region, province and district tables keep theirs; super.onDbUpgrade is not called.
        dropTable(UserInfo.class, db);
        createTable(UserInfo.class, db);
        createTable(SharedInfo.class, db);
    }

}
