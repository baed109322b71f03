/*
 * Describes a photo taken at a shop on an audit day and stored in the CallGuidePhoto table,
 * optionally linked to a demo, category and product. It carries the photo link, a file path, a
 * creation time and an upload flag, and its accessors pass values through unchanged.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "CallGuidePhoto")
public class CallGuidePhoto extends EntityInfo {
    private static final long serialVersionUID = -5662248112222263495L;

    @Column
    private int ShopId;

    /**
     * An Integer here, unlike the int DemoId in CalGuideInfo and CallGuideUpload, so a photo can
     * have no demo.
     */
    @Column
    private Integer DemoId;

    @Column
    private String LinkPhoto;

    /**
     * An int flag rather than a boolean, so it can hold more than two states.
     */
    @Column
    private int IsUpload;

    /**
     * AuditDate is an int day value, while CreateDate is a long, so they use different
     * representations.
     */
    @Column
    private int AuditDate;

    @Column
    private String FilePath;

    @Column
    private Integer CategoryId;

    @Column
    private Integer ProductId;

    @Column
    private long CreateDate;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public Integer getDemoId() {
        return DemoId;
    }

    public void setDemoId(Integer demoId) {
        DemoId = demoId;
    }

    public String getLinkPhoto() {
        return LinkPhoto;
    }

    public void setLinkPhoto(String linkPhoto) {
        LinkPhoto = linkPhoto;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    public int getAuditDate() {
        return AuditDate;
    }

    public void setAuditDate(int auditDate) {
        AuditDate = auditDate;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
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

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }
}
