/*
 * Holds one row of the FieldCoachingActions table as an object, with fields marked @Column and
 * accessors that are all synchronized on the instance.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingActions")
public class FieldCoachingActionInfo extends EntityInfo {
    private static final long serialVersionUID = -3236064915289701409L;

    @Column
    private int Id;

    public final synchronized int getId() {
        return Id;
    }

    public final synchronized void setId(int value) {
        Id = value;
    }

    @Column
    private String ActionCode;

    public final synchronized String getActionCode() {
        return ActionCode;
    }

    public final synchronized void setActionCode(String value) {
        ActionCode = value;
    }

    @Column
    private String ActionName;

    public final synchronized String getActionName() {
        return ActionName;
    }

    public final synchronized void setActionName(String value) {
        ActionName = value;
    }

    /**
     * FieldCoachingController filters on this column with the literal values ACTION and NEXTACTION
     * to build its two action lists, so rows with any other ActionType appear in neither list.
     */
    @Column
    private String ActionType;

    public final synchronized String getActionType() {
        return ActionType;
    }

    public final synchronized void setActionType(String value) {
        ActionType = value;
    }

    /**
     * Boxed, so a row can carry no sort order. The action queries in FieldCoachingController don't
     * order by it.
     */
    @Column
    private Integer SortOrder;

    public final synchronized Integer getSortOrder() {
        return SortOrder;
    }

    public final synchronized void setSortOrder(Integer value) {
        SortOrder = value;
    }
}
