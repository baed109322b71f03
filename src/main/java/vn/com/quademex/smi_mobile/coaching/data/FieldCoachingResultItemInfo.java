/*
 * Maps a row of FieldCoachingResultItems: one entry with an int FieldId, FieldType, Value and a
 * Comment, belonging to a result through ResultId. Accessors are synchronized on the instance.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingResultItems")
public class FieldCoachingResultItemInfo extends EntityInfo {
    private static final long serialVersionUID = -3236064915289701409L;



    /**
     * Holds the parent result's _id. resultItems, resultActions and getUploaded in the controller
     * select items by this column.
     */
    @Column
    private long ResultId;

    public final synchronized long getResultId() {
        return ResultId;
    }

    public final synchronized void setResultId(long value) {
        ResultId = value;
    }

    @Column
    private int FieldId;

    public final synchronized int getFieldId() {
        return FieldId;
    }

    public final synchronized void setFieldId(int value) {
        FieldId = value;
    }


    /**
     * resultActions keeps only items with FieldType 2, while resultItems returns every type.
     */
    @Column
    private int FieldType;

    public final synchronized int getFieldType() {
        return FieldType;
    }

    public final synchronized void setFieldType(int value) {
        FieldType = value;
    }

    @Column
    private int Value;

    public final synchronized int getValue() {
        return Value;
    }

    public final synchronized void setValue(int value) {
        Value = value;
    }

    @Column
    private String Comment;

    public final synchronized String getComment() {
        return Comment;
    }

    public final synchronized void setComment(String value) {
        Comment = value;
    }
}
