/*
 * Maps a DisplayResultPhotos row: one photo for a result and item, with image path, type, capture
 * time and location. DisplayResultInfo.putPhoto and saveResult set its ResultId.
 * DisplayController.listPhoto copies the path, time and location into FileInfo, and deletePhoto
 * removes rows by _id or by ImageUrl.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "DisplayResultPhotos")
public class DisplayResultPhotoInfo extends EntityInfo {

    private static final long serialVersionUID = 6114941025378257936L;

    /**
     * Parent result key, set by putPhoto and overwritten by saveResult.
     */
    @Column
    private Long ResultId;

    public final Long getResultId() {
        return ResultId;
    }

    public final void setResultId(Long resultId) {
        ResultId = resultId;
    }

    /**
     * Primitive int; DisplayResultInfo.getPhotos(int) compares it with ==.
     */
    @Column
    private int ItemId;

    public final int getItemId() {
        return ItemId;
    }

    public final void setItemId(int itemId) {
        ItemId = itemId;
    }

    /**
     * deletePhoto can match a row on this value as well as on _id.
     */
    @Column
    private String ImageUrl;

    public final String getImageUrl() {
        return ImageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    @Column
    private String ImageType;

    public final String getImageType() {
        return ImageType;
    }

    public final void setImageType(String imageType) {
        ImageType = imageType;
    }

    /**
     * listPhoto returns this value under the name DateModified.
     */
    @Column
    private long ImageTime;

    public final long getImageTime() {
        return ImageTime;
    }

    public final void setImageTime(long imageTime) {
        ImageTime = imageTime;
    }

    /**
     * Latitude, Longitude and Accuracy are among the columns listPhoto copies into FileInfo.
     */
    @Column
    private Double Latitude;

    public final double getLatitude() {
        return Latitude;
    }

    public final void setLatitude(double latitude) {
        Latitude = latitude;
    }

    @Column
    private Double Longitude;

    public final double getLongitude() {
        return Longitude;
    }

    public final void setLongitude(double longitude) {
        Longitude = longitude;
    }

    @Column
    private Float Accuracy;

    public final float getAccuracy() {
        return Accuracy;
    }

    public final void setAccuracy(float accuracy) {
        Accuracy = accuracy;
    }
}
