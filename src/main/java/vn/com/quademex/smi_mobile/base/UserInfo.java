/*
 * Maps a row of the Users table onto plain fields that the mapping library reads and writes
 * through their @Column marks, with a getter and setter for each. The remaining methods classify
 * the user by comparing the Position string with fixed codes. IsOther is derived from the other
 * four, so any code added to one of them changes which users count as other.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Users")
public class UserInfo extends EntityInfo {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after fields or methods
	 * change, since Java would otherwise compute a new one from the class shape.
	 */
	private static final long serialVersionUID = -2557035919190751676L;
	@Column
	private int Id; 
	@Column
	private String EmployeeCode; 
	@Column
	private String EmployeeName; 
	@Column
	private String Sex; 
	@Column 
	private String Position;
	/**
	 * BirthDay, ResignedDate and OnboardDate are boxed Long, unlike the int fields, so an absent
	 * value stays null and callers must check it before unboxing.
	 */
	@Column
	private Long BirthDay; 
	@Column
	private String Mobile; 
	@Column 
	private String Email; 
	@Column
	private String Username; 
	@Column
	private String Password; 
	@Column
	private String Address; 
	@Column
	private Long ResignedDate; 
	@Column
	private Long OnboardDate;
	@Column
	private int Allow_Camera;
	@Column
	private int Status;
	
	public final int getId() {
		return Id;
	}
	public final void setId(int id) {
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
	public final String getSex() {
		return Sex;
	}
	public final void setSex(String sex) {
		Sex = sex;
	}
	public final String getPosition() {
		return Position;
	}
	public final void setPosition(String position) {
		Position = position;
	}
	public final Long getBirthDay() {
		return BirthDay;
	}
	public final void setBirthDay(Long birthDay) {
		BirthDay = birthDay;
	}
	public final String getMobile() {
		return Mobile;
	}
	public final void setMobile(String mobile) {
		Mobile = mobile;
	}
	public final String getEmail() {
		return Email;
	}
	public final void setEmail(String email) {
		Email = email;
	}
	public final String getUsername() {
		return Username;
	}
	public final void setUsername(String username) {
		Username = username;
	}
	public final String getPassword() {
		return Password;
	}
	public final void setPassword(String password) {
		Password = password;
	}
	public final String getAddress() {
		return Address;
	}
	public final void setAddress(String address) {
		Address = address;
	}
	public final Long getResignedDate() {
		return ResignedDate;
	}
	public final void setResignedDate(Long resignedDate) {
		ResignedDate = resignedDate;
	}
	public final Long getOnboardDate() {
		return OnboardDate;
	}
	public final void setOnboardDate(Long onboardDate) {
		OnboardDate = onboardDate;
	}
	public final int getAllow_Camera() {
		return Allow_Camera;
	}
	public final void setAllow_Camera(int allow_Camera) {
		Allow_Camera = allow_Camera;
	}
	
	public final int getStatus() {
		return Status;
	}
	public final void setStatus(int status) {
		Status = status;
	}
	/**
	 * Each Is check compares Position against a single literal through StringUtils.equals, so no
	 * trimming or case folding happens here.
	 */
	public boolean IsRS(){
		return StringUtils.equals("RS", this.Position);
	}
	public boolean IsSR(){
		return StringUtils.equals("SR", this.Position);
	}
	public boolean IsPS(){
		return StringUtils.equals("PS", this.Position);
	}
	/**
	 * Three spellings count as the same role: "PSLD", "PSLeader" and "PSTL" each make this true.
	 */
	public boolean IsPSLD(){
		return StringUtils.equals("PSLD", this.Position) || StringUtils.equals("PSLeader", this.Position) || StringUtils.equals("PSTL", this.Position);
	}
	/**
	 * True only when all four checks fail; for example Position "PSTL" makes IsPSLD true, so this
	 * returns false.
	 */
	public boolean IsOther()
	{
		return !IsRS() && !IsSR() && !IsPS() && !IsPSLD();
	}
}
