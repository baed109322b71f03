/*
 * Reads and updates the coaching tables by building SQL text and handing it to the inherited
 * select, first and execSQL methods. Lookup methods return reference rows: checklists, topics,
 * employees and actions. Result methods return the items and photos tied to a result through
 * ResultId. getUploaded loads results with Status 1 and attaches their items and photos, and
 * setStatus rewrites a result's Status by _id. Numeric arguments are concatenated straight into
 * the SQL.
 */
package vn.com.quademex.smi_mobile.coaching.data;

import java.util.List;

import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.welrinix.library.core.StringUtils;

public class FieldCoachingController extends DataContext {

    public List<FieldCoachingCheckListInfo> listCheckLists(int categoryId, String topic) {
        // Rows whose CategoryId is NULL apply to every category. A null or blank topic adds no
        // filter; otherwise single quotes are doubled, so it's becomes 'it''s' inside the literal.
        // Example: categoryId 3 and topic A give WHERE (CategoryId=3 OR CategoryId IS NULL)  AND
        // Topic='A'  ORDER BY SortOrder.
        String query = "SELECT * FROM FieldCoachingCheckLists WHERE (CategoryId=" + categoryId + " OR CategoryId IS NULL) "
                + (StringUtils.IsNullOrWhiteSpace(topic) ? "" : " AND Topic='" + topic.replace("'", "''") + "' ")
                + " ORDER BY SortOrder";
        return select(FieldCoachingCheckListInfo.class, query);
    }

    public List<FieldCoachingCheckListInfo> listTopics(int categoryId) {
        // Only Topic and TopicName are selected, so the other fields of the returned objects are
        // not read from the table here. DISTINCT collapses repeated topic pairs.
        String query = "SELECT DISTINCT Topic,TopicName FROM FieldCoachingCheckLists WHERE CategoryId=" + categoryId
                + " OR CategoryId IS NULL ORDER BY SortOrder";
        return select(FieldCoachingCheckListInfo.class, query);
    }

    public List<FieldCoachingEmployeeInfo> listEmployees(int shopId) {
        String query = "SELECT * FROM FieldCoachingEmployees WHERE ShopId=" + shopId;
        return select(FieldCoachingEmployeeInfo.class, query);
    }

    public List<FieldCoachingEmployeeTopicInfo> listEmployeeTopics(int shopId) {
        String query = "SELECT * FROM FieldCoachingEmployeeTopics WHERE ShopId=" + shopId;
        return select(FieldCoachingEmployeeTopicInfo.class, query);
    }

    public List<FieldCoachingActionInfo> listActions() {
        String query = "SELECT * FROM FieldCoachingActions WHERE ActionType='ACTION'";
        return select(FieldCoachingActionInfo.class, query);
    }

    public List<FieldCoachingActionInfo> listNextActions() {
        String query = "SELECT * FROM FieldCoachingActions WHERE ActionType='NEXTACTION'";
        return select(FieldCoachingActionInfo.class, query);
    }

    public List<FieldCoachingResultItemInfo> resultActions(long resultId) {
        // FieldType=2 narrows the same rows that resultItems returns to one kind of item.
        String query = "SELECT * FROM FieldCoachingResultItems fcri WHERE fcri.FieldType=2 AND fcri.ResultId=" + resultId;
        return select(FieldCoachingResultItemInfo.class, query);
    }

    public List<FieldCoachingResultItemInfo> resultItems(long resultId) {
        String query = "SELECT * FROM FieldCoachingResultItems fcri WHERE fcri.ResultId=" + resultId;
        return select(FieldCoachingResultItemInfo.class, query);
    }

    public List<FieldCoachingResultPhotoInfo> resultPhotos(long resultId) {
        String query = "SELECT * FROM FieldCoachingResultPhotos fcrp WHERE fcrp.ResultId=" + resultId;
        return select(FieldCoachingResultPhotoInfo.class, query);
    }

    public FieldCoachingResultInfo byEmployee(int employeeId, Integer categoryId, int status) {
        // In SQL, = NULL never matches, so a null categoryId becomes IS NULL. For example,
        // employeeId 5, null and status 0 yield WHERE fcri.EmployeeId=5 AND fcri.CategoryId IS
        // NULL AND Status=0.
        String query = "SELECT * FROM FieldCoachingResults fcri WHERE fcri.EmployeeId=" + employeeId
                + (categoryId == null ? " AND fcri.CategoryId IS NULL" : " AND fcri.CategoryId=" + String.valueOf(categoryId))
                + " AND Status=" + status;
        return first(FieldCoachingResultInfo.class, query);
    }

    public List<FieldCoachingResultInfo> getUploaded() {
        String query = "SELECT * FROM FieldCoachingResults WHERE Status=1";
        List<FieldCoachingResultInfo> results = select(FieldCoachingResultInfo.class, query);
        // A null or empty list is returned as select gave it. Otherwise each result costs two more
        // queries, one for items and one for photos, both keyed by its _id.
        if (results != null && results.size() != 0) {
            for (FieldCoachingResultInfo r : results) {
                r.setItems(select(FieldCoachingResultItemInfo.class,
                        "SELECT * FROM FieldCoachingResultItems WHERE ResultId=" + r.get_id()));
                r.setPhotos(select(FieldCoachingResultPhotoInfo.class,
                        "SELECT * FROM FieldCoachingResultPhotos WHERE ResultId=" + r.get_id()));
            }
        }
        return results;
    }

    public void setStatus(long id, int status) {
        execSQL("UPDATE FieldCoachingResults SET Status=" + status + " WHERE _id=" + id);
    }

}
