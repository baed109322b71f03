/*
 * Maps a row of FieldCoachingResults, one coaching result for an employee, shop and category. It
 * also carries the result's items and photos in two lists that have no @Column mark.
 * FieldCoachingController fills those lists in getUploaded with one query each keyed by the row's
 * _id, changes Status through setStatus, and looks a result up by employee, category and Status in
 * byEmployee. Accessors are synchronized on the instance, but the lists are returned by reference,
 * so changes to their contents happen outside that lock.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingResults")
public class FieldCoachingResultInfo extends EntityInfo {
    private static final long serialVersionUID = -3236064915289701409L;

    @Column
    private int CategoryId;

    public final synchronized int getCategoryId() {
        return CategoryId;
    }

    public final synchronized void setCategoryId(int value) {
        CategoryId = value;
    }

    @Column
    private int ShopId;

    public final synchronized int getShopId() {
        return ShopId;
    }

    public final synchronized void setShopId(int value) {
        ShopId = value;
    }

    @Column
    private int EmployeeId;

    public final synchronized int getEmployeeId() {
        return EmployeeId;
    }

    public final synchronized void setEmployeeId(int value) {
        EmployeeId = value;
    }

    @Column
    private long CoachingDate;

    public final synchronized long getCoachingDate() {
        return CoachingDate;
    }

    public final synchronized void setCoachingDate(long value) {
        CoachingDate = value;
    }

    @Column
    private Float Weight;

    public final synchronized Float getWeight() {
        return Weight;
    }

    public final synchronized void setWeight(Float value) {
        Weight = value;
    }

    @Column
    private long CreatedDate;

    public final synchronized long getCreatedDate() {
        return CreatedDate;
    }

    public final synchronized void setCreatedDate(long value) {
        CreatedDate = value;
    }

    /**
     * ActionId, ActionComment and ActionDate are nullable types, so a result may hold no action,
     * while CoachingDate and CreatedDate are primitives that default to 0.
     */
    @Column
    private Integer ActionId;

    public final synchronized Integer getActionId() {
        return ActionId;
    }

    public final synchronized void setActionId(Integer value) {
        ActionId = value;
    }

    @Column
    private String ActionComment;

    public final synchronized String getActionComment() {
        return ActionComment;
    }

    public final synchronized void setActionComment(String value) {
        ActionComment = value;
    }

    @Column
    private Long ActionDate;

    public final synchronized Long getActionDate() {
        return ActionDate;
    }

    public final synchronized void setActionDate(Long value) {
        ActionDate = value;
    }

    /**
     * getUploaded selects rows with Status=1, setStatus rewrites this column by _id, and
     * byEmployee takes the value to match as an argument.
     */
    @Column
    private int Status;

    public final synchronized int getStatus() {
        return Status;
    }

    public final synchronized void setStatus(int value) {
        Status = value;
    }

    /**
     * Null until setItems is called. getUploaded sets it to the items whose ResultId equals this
     * row's _id, and does the same for Photos.
     */
    private List<FieldCoachingResultItemInfo> Items;

    public final synchronized List<FieldCoachingResultItemInfo> getItems() {
        return Items;
    }

    public final synchronized void setItems(List<FieldCoachingResultItemInfo> value) {
        Items = value;
    }

    private List<FieldCoachingResultPhotoInfo> Photos;

    public final synchronized List<FieldCoachingResultPhotoInfo> getPhotos() {
        return Photos;
    }

    public final synchronized void setPhotos(List<FieldCoachingResultPhotoInfo> value) {
        Photos = value;
    }
}
