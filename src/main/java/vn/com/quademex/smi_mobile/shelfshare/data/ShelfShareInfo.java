/*
 * Describes one row for the ShelfShareInfo table: company and category names, a category id, a
 * question text, a question id and name, and two ordering numbers, OrderCompany and Orders. Every
 * field carries @Column and is read and written through its own getter and setter, with no
 * validation or defaulting beyond Java's zero and null.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ShelfShareInfo")
public class ShelfShareInfo extends EntityInfo {
    /**
     * Takes effect only if the class is Serializable through EntityInfo. In that case, changing
     * this value stops objects written under the old value from being read back.
     */
    private static final long serialVersionUID = -5662248805650963466L;
    @Column
    private String Company;
    @Column
    private String Category;
    @Column
    private String Question;
    @Column
    private int CategoryId;
    /**
     * OrderCompany and Orders are plain ints, so both stay 0 until they are set.
     */
    @Column
    private int OrderCompany;
    @Column
    private int Orders;
    @Column
    private int QuestionId;
    @Column
    private String QuestionName;

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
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

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public int getOrders() {
        return Orders;
    }

    public void setOrders(int orders) {
        Orders = orders;
    }

    public int getOrderCompany() {
        return OrderCompany;
    }

    public void setOrderCompany(int orderCompany) {
        OrderCompany = orderCompany;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }
}
