/*
 * Holds one result header for the ShelfShareResult table: result id, shop, employee, category,
 * upload flag, creation and upload times, a work date, and a list of ShelfShareResultItems. Every
 * field except the item list carries @Column. Either constructor can be used, and the setters fill
 * in what the chosen constructor leaves unset.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ShelfShareResult")
public class ShelfShareResult extends EntityInfo {
    private static final long serialVersionUID = -5662248805650963444L;
    @Column
    private long UploadedTime;
    @Column
    private long ResultId;
    @Column
    private int ShopId;
    @Column
    private int EmployeeId;
    @Column
    private int IsUpload;
    @Column
    private long CreateDate;
    @Column
    private int CategoryId;
    @Column
    private int WorkDate;
    private List<ShelfShareResultItems> ListItem;

    public long getUploadedTime() {
        return UploadedTime;
    }

    public void setUploadedTime(long uploadedTime) {
        UploadedTime = uploadedTime;
    }

    /**
     * Sets the result id, shop, upload flag, category and creation date. EmployeeId, WorkDate and
     * UploadedTime stay 0 and ListItem stays null until their setters run.
     */
    public ShelfShareResult(long resultId, int shopid, int isupload, int categoryId, long createdate)
    {
        ResultId = resultId;
        ShopId = shopid;
        IsUpload = isupload;
        CategoryId = categoryId;
        CreateDate = createdate;
    }

    /**
     * Needed for any code that creates instances without arguments, because declaring the other
     * constructor removes Java's implicit one. Every field starts at 0 or null.
     */
    public ShelfShareResult() {

    }

    public long getResultId() {
        return ResultId;
    }

    public void setResultId(long resultId) {
        ResultId = resultId;
    }

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    public long getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(long createDate) {
        CreateDate = createDate;
    }

    public int getWorkDate() {
        return WorkDate;
    }

    public void setWorkDate(int workDate) {
        WorkDate = workDate;
    }

    public List<ShelfShareResultItems> getListItem() {
        return ListItem;
    }

    public void setListItem(List<ShelfShareResultItems> listItem) {
        this.ListItem = listItem;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }
}
