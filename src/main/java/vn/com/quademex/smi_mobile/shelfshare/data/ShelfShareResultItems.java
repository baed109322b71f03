/*
 * Holds one item of a result for the ShelfShareResultItems table: the parent result id, an item
 * id, a question id and name, an order and a quantity. All are marked @Column and use plain
 * getters and setters.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ShelfShareResultItems")
public class ShelfShareResultItems extends EntityInfo {

    @Column
    private long ResultId;//class cha
    @Column
    private int ItemId;
    @Column
    private String QuestionName;
    @Column
    private int QuestionId;
    /**
     * Orders and Quantity are boxed Integers and may be null, while ItemId and QuestionId are ints
     * that default to 0.
     */
    @Column
    private Integer Orders;
    @Column
    private Integer Quantity;

    public Integer getQuantity() {
        return Quantity;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public long getResultId() {
        return ResultId;
    }

    public void setResultId(long resultId) {
        ResultId = resultId;
    }

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String questionName) {
        QuestionName = questionName;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public Integer getOrders() {
        return Orders;
    }

    public void setOrders(Integer orders) {
        Orders = orders;
    }
}
