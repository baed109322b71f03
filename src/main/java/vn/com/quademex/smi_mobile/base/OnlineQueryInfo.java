/*
 * Pairs an employee id with a query string as mapped columns. It has no @Table annotation and no
 * serialVersionUID, and an unset EmployeeId reads as 0.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class OnlineQueryInfo extends EntityInfo {

	@Column
	private int EmployeeId;

	@Column
	private String QueryString;

	public int getEmployeeId() {
		return EmployeeId;
	}

	public void setEmployeeId(int employeeId) {
		EmployeeId = employeeId;
	}

	public String getQueryString() {
		return QueryString;
	}

	public void setQueryString(String queryString) {
		QueryString = queryString;
	}

}
