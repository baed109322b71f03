/*
 * Maps a row of FieldCoachingResultPhotos, a photo string and a long Time tied to a result. The
 * controller loads these rows by ResultId in resultPhotos and getUploaded.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingResultPhotos")
public class FieldCoachingResultPhotoInfo extends EntityInfo {
    private static final long serialVersionUID = -1896862479976354368L;


    /**
     * Holds the parent result's _id, which both photo queries match against.
     */
    @Column
    private long ResultId;

    public final synchronized long getResultId() {
        return ResultId;
    }

    public final synchronized void setResultId(long value) {
        ResultId = value;
    }

    /**
     * Kept as a plain string whose form is not checked here.
     */
    @Column
    private String Photo;

    public final synchronized String getPhoto() {
        return Photo;
    }

    public final synchronized void setPhoto(String value) {
        Photo = value;
    }

    @Column
    private long Time;

    public final synchronized long getTime() {
        return Time;
    }

    public final synchronized void setTime(long value) {
        Time = value;
    }

}
