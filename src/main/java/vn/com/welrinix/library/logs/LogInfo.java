/*
 * Describes one stored log entry: the @Table annotation names the SystemLogs table, and each
 * @Column field becomes a column. All three constructors lead to the three-argument one, which
 * records the creation time and marks the entry as not uploaded, so every new instance starts out
 * pending. The device identifier is not set by any constructor; callers set it afterwards.
 */
package vn.com.welrinix.library.logs;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "SystemLogs")
public class LogInfo extends EntityInfo {
    private static final long serialVersionUID = -8607621058460000988L;
    @Column
    private String IMEI;
    @Column
    private String tag;
    @Column
    private String msg;
    @Column
    private String tr;
    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis at construction unless a
     * caller overwrites it.
     */
    @Column
    private long Time;
    /**
     * LogController.ClearUpdated deletes the rows where this column equals 1.
     */
    @Column
    private boolean IsUploaded;

    public LogInfo() {
        this(null, null);
    }

    public LogInfo(String tag, String msg) {
        this(tag, msg, null);
    }

    public LogInfo(String tag, String msg, String trace) {
        this.tag = tag;
        this.msg = msg;
        this.tr = trace;
        this.Time=System.currentTimeMillis();
        this.IsUploaded=false;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public boolean isIsUploaded() {
        return IsUploaded;
    }

    public void setIsUploaded(boolean isUploaded) {
        IsUploaded = isUploaded;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }
}
