/*
 * Maps a DisplayResultProducts row: a product code and quantity recorded for one item of a result.
 * DisplayResultInfo.putProduct treats ItemId together with ProductCode as an entry's key, and
 * ResultId links the row to its DisplayResults parent.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("DisplayResultProducts")
public class DisplayResultProductInfo extends EntityInfo {

    private static final long serialVersionUID = 6114941025378257936L;

    /**
     * Set by putProduct from the owning result and again by saveResult before saving.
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
     * Compared with == by getProducts(int) and putProduct.
     */
    @Column
    private int ItemId;

    public final int getItemId() {
        return ItemId;
    }

    public final void setItemId(int itemId) {
        ItemId = itemId;
    }

    @Column
    private String ProductCode;

    public final String getProductCode() {
        return ProductCode;
    }

    public final void setProductCode(String productCode) {
        ProductCode = productCode;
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
