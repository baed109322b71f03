/*
 * Entity mapped to the OOSReasonInfo table with five columns: ReasonId, Code, Details, Sort and
 * Category. Its accessors only get and set those fields.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "OOSReasonInfo")
public class OOSReasonInfo  extends EntityInfo{
	@Column
	private int ReasonId;
	public int getReasonId() {
		return ReasonId;
	}
	public void setReasonId(int reasonId) {
		ReasonId = reasonId;
	}
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getDetails() {
		return Details;
	}
	public void setDetails(String details) {
		Details = details;
	}
	public int getSort() {
		return Sort;
	}
	public void setSort(int sort) {
		Sort = sort;
	}

	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}

	/**
	 * The mapped fields are declared after their accessors. Declaration order in the class does
	 * not affect the accessors, which reach the fields by name.
	 */
	@Column
	private String Code;
	@Column
	private String Details;
	@Column
	private int Sort;
	@Column
	private String Category;
	
	

}
