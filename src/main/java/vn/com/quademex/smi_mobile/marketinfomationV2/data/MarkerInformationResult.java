/*
 * Entity mapped to the MarkerResultInfo table. Each @Column field is one column, and the getters
 * and setters read and write those fields without any checks.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

/**
 * The table name MarkerResultInfo differs from the class name, so SQL against this entity must use
 * the table name.
 */
@Table(Name = "MarkerResultInfo")
public class MarkerInformationResult extends EntityInfo {
	@Column
	private int AuditDate;
	@Column
	private int CategoryId;
	/**
	 * CreatedTime and UploadedTime are long while AuditDate is an int, so the three must not be
	 * mixed without conversion.
	 */
	@Column
	private long CreatedTime;
	@Column
	private int ShopId;
	@Column
	private long UploadedTime;
	@Column
	private int Status;
	public long getCreatedTime() {
		return CreatedTime;
	}

	public void setCreatedTime(long createdTime) {
		CreatedTime = createdTime;
	}

	public long getUploadedTime() {
		return UploadedTime;
	}

	public void setUploadedTime(long uploadedTime) {
		UploadedTime = uploadedTime;
	}

	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}

	public int getAuditDate() {
		return AuditDate;
	}

	public void setAuditDate(int auditDate) {
		AuditDate = auditDate;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	

}
