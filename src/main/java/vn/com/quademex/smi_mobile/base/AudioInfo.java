/*
 * Describes one audio recording in the Audio table, tied to a shop, a demo and a day and
 * optionally to a category and product, together with its file path, local path, creation time and
 * upload flag. The accessors copy values in and out unchanged, without checks.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Audio")
public class AudioInfo extends EntityInfo {
    private static final long serialVersionUID = -5662248805444463495L;

    /**
     * CategoryId and ProductId are Integer, so they can be null when a recording has no category
     * or product, while the int columns below read as 0 when unset.
     */
    @Column
    private Integer CategoryId;

    @Column
    private Integer ProductId;

    @Column
    private int DemoId;

    /**
     * ADate is an int day value, whereas CreateDate is a long, so the two cannot be compared or
     * swapped directly.
     */
    @Column
    private int ADate;

    @Column
    private String FilePath;

    @Column
    private int ShopId;

    @Column
    private long CreateDate;

    /**
     * An int flag, not a boolean, so it can hold more than two states.
     */
    @Column
    private int IsUpload;

    /**
     * FilePath and AudioLocal are separate columns, so setting one leaves the other untouched.
     */
    @Column
    private String AudioLocal;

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

    public int getDemoId() {
        return DemoId;
    }

    public void setDemoId(int demoId) {
        DemoId = demoId;
    }

    public int getADate() {
        return ADate;
    }

    public void setADate(int ADate) {
        this.ADate = ADate;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    public String getAudioLocal() {
        return AudioLocal;
    }

    public void setAudioLocal(String audioLocal) {
        AudioLocal = audioLocal;
    }
}
