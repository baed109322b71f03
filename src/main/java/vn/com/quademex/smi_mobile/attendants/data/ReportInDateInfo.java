/*
 * Lists which reports a shop owes for one category on one work day, stored in the ReportInDates
 * table; AttendantController.verifyReport selects it by ShopId, CategoryId and WorkDate.
 */
package vn.com.quademex.smi_mobile.attendants.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ReportInDates")
public class ReportInDateInfo extends EntityInfo {
    @Column
    private int ShopId;

    @Column
    private int CategoryId;

    @Column
    private String Report;

    /**
     * An int matched by equality against verifyReport's day argument, not a timestamp range like
     * AttendantTime.
     */
    @Column
    private int WorkDate;

    public int getShopId() {
        return ShopId;
    }

    public void setShopId(int shopId) {
        ShopId = shopId;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getReport() {
        return Report;
    }

    public void setReport(String report) {
        Report = report;
    }

    public int getWorkDate() {
        return WorkDate;
    }

    public void setWorkDate(int workDate) {
        WorkDate = workDate;
    }
}
