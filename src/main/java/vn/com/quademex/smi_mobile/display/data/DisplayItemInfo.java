/*
 * Maps one DisplayItems row: a named, described item tied to a display through DisplayId.
 * DisplayController.getDisplayItems loads the items for one DisplayId sorted by ItemOrder.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "DisplayItems")
public class DisplayItemInfo extends EntityInfo {

    private static final long serialVersionUID = 7688630220926266420L;

    @Column
    private int Id;

    public final int getId() {
        return Id;
    }

    public final void setId(int id) {
        Id = id;
    }

    /**
     * getDisplayItems filters on this value.
     */
    @Column
    private int DisplayId;

    public final int getDisplayId() {
        return DisplayId;
    }

    public final void setDisplayId(int displayId) {
        DisplayId = displayId;
    }

    @Column
    private String ItemName;

    public final String getItemName() {
        return ItemName;
    }

    public final void setItemName(String itemName) {
        ItemName = itemName;
    }

    @Column
    private String ItemDesc;

    public final String getItemDesc() {
        return ItemDesc;
    }

    public final void setItemDesc(String itemDesc) {
        ItemDesc = itemDesc;
    }

    /**
     * Sort key for getDisplayItems. Items with equal values have no defined order among
     * themselves.
     */
    @Column
    private int ItemOrder;

    public final int getItemOrder() {
        return ItemOrder;
    }

    public final void setItemOrder(int itemOrder) {
        ItemOrder = itemOrder;
    }

    /**
     * Returns ItemName, so printing the item or showing it as text gives its name.
     */
    @Override
    public String toString() {
        return ItemName;
    }
}
