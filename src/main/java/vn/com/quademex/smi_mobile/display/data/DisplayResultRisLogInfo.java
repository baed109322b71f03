/*
 * Plain entity for the DisplayResultRisLog table: @Table names the table, and each @Column field
 * (shop id, log text, category) has a getter and setter that do no checks or conversion.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("DisplayResultRisLog")
public class DisplayResultRisLogInfo  extends EntityInfo {

	private static final long serialVersionUID = 5903287644986106308L;
	@Column
	private int ShopId;
	public int getShopId() {
		return ShopId;
	}

	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	@Column
	private String Log;
	public String getLog() {
		return Log;
	}

	public void setLog(String log) {
		Log = log;
	}
	@Column
	private String Category;
	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		Category = category;
	}
}
