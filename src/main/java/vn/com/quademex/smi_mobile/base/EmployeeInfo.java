/*
 * Holds one employee record as mapped fields on the library's EntityInfo base, tagged for the
 * Employees table, with a plain getter and setter per column. Boxed Integer fields start as null
 * and the primitive Status starts as 0. Code that reads Id or CategoryId into an int must
 * therefore check for null first.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Employees")
public class EmployeeInfo extends EntityInfo {

	private static final long serialVersionUID = -4877709942652900470L;

	@Column
	private Integer Id;

	@Column
	private String EmployeeCode;

	@Column
	private String EmployeeName;

	@Column
	private String Email;

	@Column
	private String Mobile;

	@Column
	private String Position;

	@Column
	private Integer CategoryId;

	/**
	 * Primitive, so an unset status reads as 0 and null cannot be stored here.
	 */
	@Column
	private int Status;

	public final Integer getId() {
		return Id;
	}

	public final void setId(Integer id) {
		Id = id;
	}

	public final String getEmployeeCode() {
		return EmployeeCode;
	}

	public final void setEmployeeCode(String employeeCode) {
		EmployeeCode = employeeCode;
	}

	public final String getEmployeeName() {
		return EmployeeName;
	}

	public final void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

	public final String getEmail() {
		return Email;
	}

	public final void setEmail(String email) {
		Email = email;
	}

	public final String getMobile() {
		return Mobile;
	}

	public final void setMobile(String mobile) {
		Mobile = mobile;
	}

	public final String getPosition() {
		return Position;
	}

	public final void setPosition(String position) {
		Position = position;
	}

	/**
	 * Only the CategoryId pair locks on the instance; the other accessors take no lock, so they
	 * are not ordered against these two.
	 */
	public final synchronized Integer getCategoryId() {
		return CategoryId;
	}

	public final synchronized void setCategoryId(Integer categoryId) {
		CategoryId = categoryId;
	}

	public final int getStatus() {
		return Status;
	}

	public final void setStatus(int status) {
		Status = status;
	}

}
