/*
 * Holds a brand id, an answer string and a quantity, all marked @Column, with an explicit empty
 * constructor and plain accessors.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class QuestionInfo extends EntityInfo {
    public QuestionInfo() {

    }
    @Column
    private int BrandId;
    @Column
    private String Answer;
    /**
     * Boxed, so it may be null, unlike BrandId, which is an int and starts at 0.
     */
    @Column
    private  Integer Quantity;
    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }
}
