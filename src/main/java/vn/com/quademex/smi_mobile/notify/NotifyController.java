/*
 * Runs deletes, updates and selects on the Notify table through the DataContext helpers execSQL
 * and select, building each statement by string concatenation.
 */
package vn.com.quademex.smi_mobile.notify;

import java.util.List;

import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.welrinix.library.core.StringUtils;

public class NotifyController extends DataContext {
	/**
	 * notifyID is placed raw inside NOT IN, so it is expected to be a comma list such as "3,5",
	 * which gives "delete from Notify where NotifyId not in (3,5)". A null or blank value drops
	 * the WHERE clause and deletes every row.
	 */
	public void RemoveNotify(String notifyID) {
		execSQL("delete from Notify" + (StringUtils.IsNullOrWhiteSpace(notifyID) ? "" : " where  NotifyId not in (" + notifyID+ ")"));
	}
	
	public void UpdateNotifyView(int notifyID) {
		execSQL("update Notify set IsView=1" + " where NotifyId=" + notifyID);
	}
	
	/**
	 * Returns the first matching row, or null when nothing matches.
	 */
	public NotifyInfo GetNotify(int notifyID) {
		List<NotifyInfo> list = select(NotifyInfo.class,
				"SELECT * FROM Notify" + " WHERE NotifyId = "
						+ notifyID);
		if (list == null || list.size() == 0)
			return null;
		else {
			return list.get(0);
		}
	}
	
	/**
	 * A blank type or "0" adds no condition. Any other type is quoted with single quotes doubled.
	 * An empty result is returned as null, not as an empty list.
	 */
	public List<NotifyInfo> GetListNotify(String notifyType) {		
		// "0" stands for all notify types
		String cond=!StringUtils.IsNullOrWhiteSpace(notifyType) && !notifyType.equalsIgnoreCase("0")?" and NotifyType='"+notifyType.replace("'", "''")+"'":"";
		List<NotifyInfo> list = select(NotifyInfo.class, "SELECT * FROM Notify where 1 = 1 " + cond + " order by FromDate desc");
		if (list == null || list.size() == 0)
			return null;
		else {
			return list;
		}
	}
}
