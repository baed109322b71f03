/*
 * Maps one attendance event to a row of the Attentdants table through the @Table and @Column
 * annotations; AttendantController's queries read these rows back. AttendantTime is the value
 * compared against that controller's day bounds, a Status of 0 marks a row that listUpload
 * returns, and AttendantType holds IN or OUT.
 */
package vn.com.quademex.smi_mobile.attendants.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Attentdants")
public class AttentdantInfo extends EntityInfo {
    private static final long serialVersionUID = -7299650239727766150L;

    @Column
    private int ShopId;

    @Column
    private long AttendantTime;

    @Column
    private String AttendantPhoto;

    @Column
    private int AttendantType; // 1: Check in, 2: Check out

    @Column
    private double Latitude, Longitude;

    @Column
    private float Accuracy;

    @Column
    private String Guid;

    /**
     * Starts at 0, so a newly built row is returned by listUpload until setStatus changes it.
     */
    @Column
    private int Status = 0;

    /**
     * An Integer rather than an int, so the column can hold no value when no reason is given.
     */
    @Column
    private Integer ReasonId;

    @Column
    private String Note;

    public final int getShopId() {
        return ShopId;
    }

    public final void setShopId(int shopId) {
        ShopId = shopId;
    }

    public final long getAttendantTime() {
        return AttendantTime;
    }

    public final void setAttendantTime(long attendantTime) {
        AttendantTime = attendantTime;
    }

    public final String getAttendantPhoto() {
        return AttendantPhoto;
    }

    public final void setAttendantPhoto(String attendantPhoto) {
        AttendantPhoto = attendantPhoto;
    }

    public final int getAttendantType() {
        return AttendantType;
    }

    public final void setAttendantType(int attendantType) {
        AttendantType = attendantType;
    }

    public final double getLatitude() {
        return Latitude;
    }

    public final void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public final double getLongitude() {
        return Longitude;
    }

    public final void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public final float getAccuracy() {
        return Accuracy;
    }

    public final void setAccuracy(float Accuracy) {
        this.Accuracy = Accuracy;
    }

    public final String getGuid() {
        return Guid;
    }

    public final void setGuid(String guid) {
        Guid = guid;
    }

    public final int getStatus() {
        return Status;
    }

    public final void setStatus(int status) {
        Status = status;
    }

    public final Integer getReasonId() {
        return ReasonId;
    }

    public final void setReasonId(Integer reasonId) {
        ReasonId = reasonId;
    }

    public final String getNote() {
        return Note;
    }

    public final void setNote(String note) {
        Note = note;
    }


    /**
     * These are the values for AttendantType and for AttendantByType's type argument; they are
     * static but not final, so an assignment anywhere would change them for all callers.
     */
    public static int IN = 1;
    public static int OUT = 2;

}
