/*
 * Maps a DisplayResultProductRis row, one product line of a RIS header. It is also the target type
 * of listRISV2, which reads DisplayProducts into it. RIS_Save sets each line's ResultId from the
 * saved header's _id before saving it, and listProductRISByID reads the lines back sorted by
 * Value.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "DisplayResultProductRis")
public class DisplayResultProductRisInfo extends EntityInfo {

    private static final long serialVersionUID = 6114941025378888836L;

    public String getCateChild() {
        return CateChild;
    }

    public void setCateChild(String cateChild) {
        CateChild = cateChild;
    }

    /**
     * listRISV2 fills this from the CateChild column of DisplayProducts.
     */
    @Column
    private String CateChild;

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Sort key for listRISV2 and listProductRISByID.
     */
    @Column
    private String Value;

    /**
     * Set by RIS_Save from the header found after saving.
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
    private int ItemId;

    public final int getItemId() {
        return ItemId;
    }

    public final void setItemId(int itemId) {
        ItemId = itemId;
    }

    @Column
    private String Model;

    public final String getModel() {
        return Model;
    }

    public final void setModel(String model) {
    }

    /**
     * Boxed, so a null quantity can be stored.
     */
    @Column
    private Integer Quantity;

    public final Integer getQuantity() {
        return Quantity;
    }

    public final void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

}
