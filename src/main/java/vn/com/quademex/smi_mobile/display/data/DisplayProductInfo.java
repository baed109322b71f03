/*
 * Maps DisplayProducts rows, which hold per-shop product entries with model, value, child category
 * and quantity. DisplayController reads this table into this class through listRIS. It reads the
 * same table into other types through listRISV2 and the category-list queries.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("DisplayProducts")
public class DisplayProductInfo extends EntityInfo {

    private static final long serialVersionUID = 7688630220926266420L;
    @Column
    private int CategoryId;

    @Column
    private int ShopId;

    /**
     * Stored as text. listRIS keeps only values containing C and sorts by this column.
     */
    @Column
    private String Value;

    public String getCateChild() {
        return CateChild;
    }

    public void setCateChild(String cateChild) {
        CateChild = cateChild;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    @Column
    private String CateChild;
    /**
     * Boxed, so a null column stays null rather than becoming 0.
     */
    @Column
    private Integer Quantity;

    /**
     * The CategoryId, ShopId, Model and Value accessors lock on the instance. getCateChild and
     * getQuantity do not.
     */
    public final synchronized int getCategoryId() {
        return CategoryId;
    }

    public final synchronized void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public final synchronized int getShopId() {
        return ShopId;
    }

    public final synchronized void setShopId(int shopId) {
        ShopId = shopId;
    }

    public final synchronized String getModel() {
        return Model;
    }

    public final synchronized void setModel(String model) {
        Model = model;
    }

    public final synchronized String getValue() {
        return Value;
    }

    public final synchronized void setValue(String value) {
        Value = value;
    }

    /**
     * Filled together with Value by listRIS's DISTINCT Model,Value select.
     */
    @Column
    private String Model;

}
