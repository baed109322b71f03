/*
 * Maps a row of FieldCoachingCheckLists, the checklist entries that FieldCoachingController lists
 * by category and topic. Each field marked @Column stands for a table column. Every accessor is
 * synchronized on the instance, so a get and a set on the same object from two threads take turns.
 * The controller's listTopics query requests only Topic and TopicName for these objects.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "FieldCoachingCheckLists")
public class FieldCoachingCheckListInfo extends EntityInfo {
    private static final long serialVersionUID = -3236064915289701409L;

    @Column
    private int Id;

    public final synchronized int getId() {
        return Id;
    }

    public final synchronized void setId(int value) {
        Id = value;
    }

    /**
     * Boxed so it can hold null. The controller's queries match rows whose CategoryId equals the
     * requested id or is NULL, so a row with null shows up under every category.
     */
    @Column
    private Integer CategoryId;

    public final synchronized Integer getCategoryId() {
        return CategoryId;
    }

    public final synchronized void setCategoryId(Integer value) {
        CategoryId = value;
    }

    /**
     * Compared with a quoted SQL literal in listCheckLists, and paired with TopicName in the
     * DISTINCT list of listTopics.
     */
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

    @Column
    private String KeyFactors;

    public final synchronized String getKeyFactors() {
        return KeyFactors;
    }

    public final synchronized void setKeyFactors(String value) {
        KeyFactors = value;
    }

    @Column
    private String Name;

    public final synchronized String getName() {
        return Name;
    }

    public final synchronized void setName(String value) {
        Name = value;
    }

    @Column
    private Float Weight;

    public final synchronized Float getWeight() {
        return Weight;
    }

    public final synchronized void setWeight(Float value) {
        Weight = value;
    }

    @Column
    private long StartDate;

    public final synchronized long getStartDate() {
        return StartDate;
    }

    public final synchronized void setStartDate(long value) {
        StartDate = value;
    }

    /**
     * StartDate is a primitive and so always has a value, defaulting to 0, while EndDate is boxed
     * and may be null.
     */
    @Column
    private Long EndDate;

    public final synchronized Long getEndDate() {
        return EndDate;
    }

    public final synchronized void setEndDate(Long value) {
        EndDate = value;
    }

    /**
     * Both checklist queries in the controller ORDER BY this column.
     */
    @Column
    private Integer SortOrder;

    public final synchronized Integer getSortOrder() {
        return SortOrder;
    }

    public final synchronized void setSortOrder(Integer value) {
        SortOrder = value;
    }
}
