/*
 * Maps a row of FieldCoachingEmployeeTopics, linking an employee in a shop to a topic with its
 * display name and a Coaching value. FieldCoachingController loads all rows of one shop through
 * listEmployeeTopics. Accessors are synchronized on the instance.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingEmployeeTopics")
public class FieldCoachingEmployeeTopicInfo extends EntityInfo {

    private static final long serialVersionUID = -4025156612749006351L;


    /**
     * ShopId and EmployeeId are primitives, so neither can be null here. ShopId is the column that
     * listEmployeeTopics filters on.
     */
    @Column
    private int ShopId;

    public final synchronized int getShopId() {
        return ShopId;
    }

    public final synchronized void setShopId(int value) {
        ShopId = value;
    }

    @Column
    private int EmployeeId;

    public final synchronized int getEmployeeId() {
        return EmployeeId;
    }

    public final synchronized void setEmployeeId(int value) {
        EmployeeId = value;
    }

    @Column
    private String Topic;

    public final synchronized String getTopic() {
        return Topic;
    }

    public final synchronized void setTopic(String value) {
        Topic = value;
    }

    @Column
    private String TopicName;

    public final synchronized String getTopicName() {
        return TopicName;
    }

    public final synchronized void setTopicName(String value) {
        TopicName = value;
    }

    /**
     * Stored as a plain int with no range check.
     */
    @Column
    private int Coaching;

    public final synchronized int getCoaching() {
        return Coaching;
    }

    public final synchronized void setCoaching(int value) {
        Coaching = value;
    }
}
