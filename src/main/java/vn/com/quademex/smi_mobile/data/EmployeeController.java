/*
 * Answers employee queries on the data file: the categories of one employee and whether a named
 * function is active on mobile for that employee.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.ActiveMobileInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;

public class EmployeeController extends DataContext {

	public List<EmployeeCategoryInfo> CategoryByEmployeeId(int eid) {
		return select(EmployeeCategoryInfo.class,
				"SELECT * FROM EmployeeCategories WHERE EmployeeId=" + eid);
	}

	/**
	 * True when an ActiveMobile row matches both function and employeeId, or else when a row for
	 * the function has Mode ALL; no match or any exception gives false. Quotes in function are
	 * doubled, and a null function is compared as the text null.
	 */
	public boolean IsActiveMobile(String function, int employeeId) {
		try {
			String escapedFunction = String.valueOf(function).replace("'", "''");
			List<ActiveMobileInfo> list = select(ActiveMobileInfo.class,
					"select * from ActiveMobile m where Function='" + escapedFunction
							+ "' and EmployeeId=" + employeeId);
			if (list == null || list.size() == 0) {
				List<ActiveMobileInfo> list1 = select(ActiveMobileInfo.class,
						"select * from ActiveMobile m where Function='"
								+ escapedFunction + "' and Mode='ALL'");
				if (list1 == null || list1.size() == 0) {
					return false;
				}
				return true;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
