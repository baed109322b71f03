/*
 * Contract that the hosting activity fulfils for the coaching screens. It hands out the current
 * result, its photos, the checklist topics and items, the action lists, an image loader and the
 * saved flag. It takes item values, notes and action updates, plus requests to save or start the
 * camera. CoachingActionDialog casts its host to this type and uses listActions, IsAction and
 * IsSaved to build its rows.
 */
package vn.com.quademex.smi_mobile.coaching.interfaces;

import java.util.Collection;
import java.util.List;

import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultItemInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultPhotoInfo;
import vn.com.welrinix.library.core.ImageLoader;

public interface FragmentCallback {

    ImageLoader getImageLoader();

    FieldCoachingResultInfo getResult();

    Collection<FieldCoachingResultPhotoInfo> resultPhotos();

    List<FieldCoachingCheckListInfo> listTopics();

    List<FieldCoachingCheckListInfo> listItems(String topicName);

    FieldCoachingResultItemInfo getResultItem(int itemId, int topicId);

    void update(int itemId, int topicId, int itemValue, String itemNote);

    void updateNextAction(int TopicId, String nextActionStr);

    List<FieldCoachingActionInfo> listNextActions();

    boolean IsSaved();

    void Save();

    void startCamera();

    /**
     * Returns the action id currently chosen for the field. The dialog checks the row whose item
     * id equals this value.
     */
    int IsAction(int fieldId);

    List<FieldCoachingActionInfo> listActions();

    void updateAction(int fieldId, Integer actionId);

    void updateNextAction(String actionStr, Long AssignedTo);
}
