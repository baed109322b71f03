/*
 * Links an employee to a category in the EmployeeCategories table and keeps the category's name
 * alongside the ids. Every accessor is synchronized on the instance, so concurrent reads and
 * writes on one object are serialized.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("EmployeeCategories")
public class EmployeeCategoryInfo extends EntityInfo {
	private static final long serialVersionUID = -1210518118690760940L;

	@Column
	private int EmployeeId;

	@Column
	private int CategoryId;

	@Column
	private String CategoryName;

	public final synchronized int getEmployeeId() {
		return EmployeeId;
	}

	public final synchronized void setEmployeeId(int employeeId) {
		EmployeeId = employeeId;
	}

	public final synchronized int getCategoryId() {
		return CategoryId;
	}

	public final synchronized void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public final synchronized String getCategoryName() {
		return CategoryName;
	}

	public final synchronized void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	/**
	 * Returns only CategoryName, so string conversion of the object shows the name, and it returns
	 * null when no name has been set.
	 */
	@Override
	public String toString() {
		return CategoryName;
	}
}
