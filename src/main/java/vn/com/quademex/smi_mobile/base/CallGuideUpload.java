/*
 * Describes one pending guide-file upload in the CallGuideUpload table, combining the file's local
 * link, type and path with the shop, demo, day, optional category and product, and creation time.
 * IdTable is stored as a separate long column. Accessors copy values in and out unchanged, with no
 * checks between fields.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "CallGuideUpload")
public class CallGuideUpload extends EntityInfo {
    /**
     * A fixed value of 1; it stays the same unless it is edited by hand, even when fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A plain long column; this class defines no link between it and another table.
     */
    @Column
    private long IdTable;

    @Column
    private String LinkLocal;

    @Column
    private String FileType;

    @Column
    private int ShopId;

    /**
     * An int here, so a missing demo reads as 0, unlike the nullable DemoId in CallGuidePhoto.
     */
    @Column
    private int DemoId;

    @Column
    private String FilePath;

    /**
     * An int day value despite its name; java.util.Date is not imported here, so the name does not
     * clash.
     */
    @Column
    private int Date;

    /**
     * CategoryId and ProductId are Integer, so they can be null, while ShopId and DemoId cannot.
     */
    @Column
    private Integer CategoryId;

    @Column
    private Integer ProductId;

    /**
     * A long, unlike the int Date column, so the two hold different representations of time.
     */
    @Column
    private long CreateDate;

    public long getIdTable() {
        return IdTable;
    }

    public void setIdTable(long idTable) {
        IdTable = idTable;
    }

    public Integer getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(Integer categoryId) {
        CategoryId = categoryId;
    }

    public Integer getProductId() {
        return ProductId;
    }

    public void setProductId(Integer productId) {
        ProductId = productId;
    }

    public String getLinkLocal() {
        return LinkLocal;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setLinkLocal(String linkLocal) {
        LinkLocal = linkLocal;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getDemoId() {
        return DemoId;
    }

    public void setDemoId(int demoId) {
        DemoId = demoId;
    }

    public int getDate() {
        return Date;
    }

    public void setDate(int date) {
        Date = date;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }
}
