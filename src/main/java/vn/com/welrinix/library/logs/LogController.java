/*
 * Keeps LogInfo records in their own SQLite database file and creates the SystemLogs table from
 * LogInfo's mapping when the database is first made. The raw SQL here names that table directly,
 * so it must match LogInfo's @Table name.
 */
package vn.com.welrinix.library.logs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import vn.com.welrinix.library.NotSupportedException;
import vn.com.welrinix.library.data.DbContext;

public class LogController extends DbContext {

    private static final String dbName = "Logs.db";

    public LogController(Context context) {
        super(context, dbName, 1);
    }

    @Override
    public void onDbCreate(SQLiteDatabase db) {
        try {
            createTable(LogInfo.class, db);
        } catch (NotSupportedException e) {
            e.printStackTrace();
        }
    }

    public void Add(LogInfo log)
    {
        this.insert(log);
    }

    public List<LogInfo> All()
    {
        return  this.select(LogInfo.class, "SELECT * FROM SystemLogs");
    }

    public void deleteById(long id) {
        execSQL("DELETE FROM SystemLogs WHERE _id=" + id);
    }

    /**
     * Removes only rows whose IsUploaded column is 1, and keeps entries not yet marked as
     * uploaded.
     */
    public void ClearUpdated(){
        String sql = "DELETE FROM SystemLogs WHERE IsUploaded=1";
        this.execSQL(sql);
    }

    public void Clear(){
        this.deleteAll(LogInfo.class);
    }
}
