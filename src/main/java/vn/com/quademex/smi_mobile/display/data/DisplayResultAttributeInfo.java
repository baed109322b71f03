/*
 * Maps a DisplayResultAttributes row, a named value recorded for a result and optionally tied to a
 * display and an item. DisplayResultInfo.putAttribute treats AttributeName, DisplayId and ItemId
 * together as the key of an entry. ResultId is set from the owning result when the attribute is
 * put or saved.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "DisplayResultAttributes")
public class DisplayResultAttributeInfo extends EntityInfo {

    private static final long serialVersionUID = -8184026103154748L;

    /**
     * Parent DisplayResults key. saveResult and putAttribute overwrite it with the owning result's
     * key.
     */
    @Column
    private Long ResultId;

    public final Long getResultId() {
        return ResultId;
    }

    public final void setResultId(Long resultId) {
        ResultId = resultId;
    }

    @Column
    private String AttributeName;

    public final String getAttributeName() {
        return AttributeName;
    }

    public final void setAttributeName(String attributeName) {
        AttributeName = attributeName;
    }

    @Column
    private String AttributeValue;

    public final String getAttributeValue() {
        return AttributeValue;
    }

    public final void setAttributeValue(String attributeValue) {
        AttributeValue = attributeValue;
    }

    /**
     * DisplayId and ItemId are boxed. getAttribute compares them with Objects.equals, so null
     * matches only null.
     */
    @Column
    private Integer DisplayId;

    public final Integer getDisplayId() {
        return DisplayId;
    }

    public final void setDisplayId(Integer displayId) {
        DisplayId = displayId;
    }

    @Column
    private Integer ItemId;

    public final Integer getItemId() {
        return ItemId;
    }

    public final void setItemId(Integer itemId) {
        ItemId = itemId;
    }
}
