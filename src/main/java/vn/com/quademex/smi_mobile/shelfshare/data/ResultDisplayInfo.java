/*
 * Pairs an int id with an int display value, neither marked @Column. Both are primitives, so an
 * object whose setters were never called reports 0 for each.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.entities.EntityInfo;

public class ResultDisplayInfo extends EntityInfo {
    private int SheftShareId;
    private int DisplayValue;

    public int getSheftShareId() {
        return SheftShareId;
    }

    public void setSheftShareId(int sheftShareId) {
        SheftShareId = sheftShareId;
    }

    public int getDisplayValue() {
        return DisplayValue;
    }

    public void setDisplayValue(int displayValue) {
        DisplayValue = displayValue;
    }
}
