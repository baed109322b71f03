/*
 * Maps a row of FieldCoachingEmployees, the staff that FieldCoachingController lists for one shop
 * through listEmployees. Besides the employee's own code, name, email, mobile, position and Pic,
 * each row carries its shop's id, code and name and its category's id and name. Every accessor is
 * synchronized on the instance, so a get and a set on one object from two threads take turns.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingEmployees")
public class FieldCoachingEmployeeInfo extends EntityInfo {
    private static final long serialVersionUID = -4877709942652900470L;

    /**
     * Primitive, so it reads 0 until set.
     */
    @Column
    private int Id;

    public final synchronized int getId() {
        return Id;
    }

    public final synchronized void setId(int value) {
        Id = value;
    }

    /**
     * EmployeeCode and EmployeeName are plain strings with no checks, so null or empty values pass
     * through the setters unchanged.
     */
    @Column
    private String EmployeeCode;

    public final synchronized String getEmployeeCode() {
        return EmployeeCode;
    }

    public final synchronized void setEmployeeCode(String value) {
        EmployeeCode = value;
    }

    @Column
    private String EmployeeName;

    public final synchronized String getEmployeeName() {
        return EmployeeName;
    }

    public final synchronized void setEmployeeName(String value) {
        EmployeeName = value;
    }

    @Column
    private String Email;

    public final synchronized String getEmail() {
        return Email;
    }

    public final synchronized void setEmail(String value) {
        Email = value;
    }

    @Column
    private String Mobile;

    public final synchronized String getMobile() {
        return Mobile;
    }

    public final synchronized void setMobile(String value) {
        Mobile = value;
    }

    @Column
    private String Position;

    public final synchronized String getPosition() {
        return Position;
    }

    public final synchronized void setPosition(String value) {
        Position = value;
    }

    @Column
    private String Pic;

    public final synchronized String getPic() {
        return Pic;
    }

    public final synchronized void setPic(String value) {
        Pic = value;
    }

    /**
     * listEmployees matches this column against the requested shop id. Being boxed, it can hold
     * null, and in SQL a NULL ShopId never equals any id in that query, so such a row is never
     * listed.
     */
    @Column
    private Integer ShopId;

    public final synchronized Integer getShopId() {
        return ShopId;
    }

    public final synchronized void setShopId(Integer value) {
        ShopId = value;
    }

    @Column
    private String ShopCode;

    public final synchronized String getShopCode() {
        return ShopCode;
    }

    public final synchronized void setShopCode(String value) {
        ShopCode = value;
    }

    @Column
    private String ShopName;

    public final synchronized String getShopName() {
        return ShopName;
    }

    public final synchronized void setShopName(String value) {
        ShopName = value;
    }

    /**
     * Boxed, so an employee row can have no category.
     */
    @Column
    private Integer CategoryId;

    public final synchronized Integer getCategoryId() {
        return CategoryId;
    }

    public final synchronized void setCategoryId(Integer value) {
        CategoryId = value;
    }

    @Column
    private String CategoryName;

    public final synchronized String getCategoryName() {
        return CategoryName;
    }

    public final synchronized void setCategoryName(String value) {
        CategoryName = value;
    }

    /**
     * Topics and TopicCodes are each kept as a single string, not a list, and nothing in these
     * classes splits them.
     */
    @Column
    private String Topics;

    public final synchronized String getTopics() {
        return Topics;
    }

    public final synchronized void setTopics(String value) {
        Topics = value;
    }

    @Column
    private String TopicCodes;

    public final synchronized String getTopicCodes() {
        return TopicCodes;
    }

    public final synchronized void setTopicCodes(String value) {
        TopicCodes = value;
    }
}
