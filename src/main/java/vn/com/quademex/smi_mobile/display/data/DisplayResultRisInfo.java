/*
 * Maps a DisplayResultRis row, the header of a RIS record for a shop, category and RisDate.
 * DisplayController looks it up by those three values. RIS_Save depends on that lookup to find the
 * header's _id after saving it. The product list is a plain field without @Column, so it is not
 * stored in the row.
 */
package vn.com.quademex.smi_mobile.display.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("DisplayResultRis")
public class DisplayResultRisInfo extends EntityInfo {
    private static final long serialVersionUID = 5903834644986106308L;

    /**
     * Integer date key; RIS matches it by equality.
     */
    @Column
    private int RisDate;
    @Column
    private long Time;
    @Column
    private int ShopId;
    /**
     * RIS_ListCate and RIS_ListCateChild fill this from their single selected column, which for
     * the child list is CateChild under the alias Category.
     */
    @Column
    private String Category;

    public int getUpload() {
        return Upload;
    }

    public void setUpload(int upload) {
        Upload = upload;
    }

    /**
     * listRisUpload selects rows where this is 0, and DisplayController.setUpload rewrites it in
     * the table.
     */
    @Column
    private int Upload;

    public int getRisDate() {
        return RisDate;
    }

    public void setRisDate(int risDate) {
        RisDate = risDate;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    /**
     * Not a column; RIS_Save takes its product lines as a separate argument, not from this field.
     */
    private List<DisplayResultProductRisInfo> product;

    public List<DisplayResultProductRisInfo> getProduct() {
        return product;
    }

    public void setProduct(List<DisplayResultProductRisInfo> product) {
        this.product = product;
    }

}
