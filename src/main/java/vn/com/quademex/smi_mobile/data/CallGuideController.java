/*
 * Reads and updates call-guide demo rows and gathers photo and audio records that are not yet
 * uploaded. GetListUpload tags each record IMAGE or AUDIO with its _id as IdTable, and
 * UpdateUpdate uses that tag and id to mark the matching row in CallGuidePhoto or Audio as
 * uploaded.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.base.CalGuideInfo;
import vn.com.quademex.smi_mobile.base.CallGuidePhoto;
import vn.com.quademex.smi_mobile.base.CallGuideUpload;

public class CallGuideController extends DataContext {

    public List<CalGuideInfo> GetListDemo(Integer categoryId, int chid) {
        // The 1=1 lets each optional filter be appended with a leading and. For categoryId 3 and
        // chid 7 the query ends in CategoryId=3 and CategoryChildId = 7 and Status =1, while a
        // null categoryId or a chid of 0 or less leaves that filter out.
        String names = "SELECT * FROM CallGuide WHERE 1=1 ";
        if (categoryId != null) {
            names = "SELECT * FROM CallGuide WHERE 1=1 " +
                    " and CategoryId=" + categoryId;
        }

        if (chid > 0){
            names = names + " and CategoryChildId = "+chid;
        }
        names = names + " and Status =1";
        return select(CalGuideInfo.class, names);
    }

    public void UpdateLinkLocal(int demoId, String linkLocal) {
        // Single quotes are doubled so the value stays inside the SQL string literal; a null
        // linkLocal is stored as the text null.
        String sql = "update CallGuide set LinkLocal='" + String.valueOf(linkLocal).replace("'", "''") + "' WHERE DemoId=" + demoId;
        execSQL(sql);
    }

    public void UpdateData(int demoId,String value,String column) {
        // The value is quoted the same way, but column is inserted as given, so callers must pass
        // an existing CallGuide column name.
        String sql = "update CallGuide set "+column+"='" + String.valueOf(value).replace("'", "''") + "' WHERE DemoId=" + demoId;
        execSQL(sql);
    }

    public List<CallGuidePhoto> GetListPhoto(int shopId, int demoId) {
        String names = "SELECT * FROM CallGuidePhoto WHERE ShopId=" + shopId + " and DemoId=" + demoId;
        return select(CallGuidePhoto.class, names);
    }

    public List<CallGuideUpload> GetListUpload() {
        List<CallGuideUpload> result = new ArrayList<>();
        // Columns are aliased to the CallGuideUpload names so rows from both tables map to one
        // type. Photos are added first, then audio, and a null or empty result adds nothing, so
        // the returned list is never null.
        String sql = "select cgp._id IdTable, cgp.ShopId,cgp.DemoId,cgp.AuditDate Date,cgp.FilePath FilePath,cgp.LinkPhoto LinkLocal,cgp.CreateDate,'IMAGE' FileType,cgp.CategoryId  " +
                " from CallGuidePhoto cgp where cgp.isUpload=0";
        List<CallGuideUpload> map = select(CallGuideUpload.class, sql);
        if (map != null && map.size() > 0) {
            for (CallGuideUpload cgp : map
            ) {
                result.add(cgp);
            }
        }

        sql = "select cgp._id IdTable, cgp.ShopId,cgp.DemoId,cgp.ADate Date,cgp.FilePath FilePath,cgp.AudioLocal LinkLocal,cgp.CreateDate,'AUDIO' FileType ,cgp.CategoryId " +
                " from Audio cgp where cgp.isUpload=0";
        List<CallGuideUpload> list = select(CallGuideUpload.class, sql);
        if (list != null && list.size() > 0) {
            for (CallGuideUpload cgp : list
            ) {
                result.add(cgp);
            }
        }
        return result;


    }

    public void UpdateUpdate(long id, int uploadedTime, String fileType) {
        String sql = "";
        // fileType must be exactly IMAGE or AUDIO as set by GetListUpload; a null value throws
        // from equals.
        if (fileType.equals("IMAGE"))
            sql = "update CallGuidePhoto set IsUpload =1 where _id=" + id;
        if (fileType.equals("AUDIO"))
            sql += "update Audio set IsUpload =1 where _id=" + id;
        execSQL(sql);
    }
}
