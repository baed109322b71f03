/*
 * Holds one row for the CheckDisplayShelfshare table: a result id, a question name, a display
 * value, a quantity, an upload flag and a brand name. All six fields are marked @Column, and each
 * has a plain getter and setter with no checks.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("CheckDisplayShelfshare")
public class CheckDisplayShelfshare extends EntityInfo {

    @Column
    private long ShelfshareResultId;
    @Column
    private String QuestionName;
    /**
     * DisplayValue and Quantity are boxed Integers, so they may be null, and unboxing a null one
     * into an int throws a NullPointerException.
     */
    @Column
    private Integer DisplayValue;
    @Column
    private Integer Quantity;
    /**
     * IsUpload is a plain int, so a new object reports 0 here until setIsUpload is called.
     */
    @Column
    private int IsUpload;
    @Column
    private String brandName;

    public long getShelfshareResultId() {
        return ShelfshareResultId;
    }

    public void setShelfshareResultId(long shelfshareResultId) {
        ShelfshareResultId = shelfshareResultId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String questionName) {
        QuestionName = questionName;
    }

    public Integer getDisplayValue() {
        return DisplayValue;
    }

    public void setDisplayValue(Integer displayValue) {
        DisplayValue = displayValue;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        IsUpload = isUpload;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }
}
