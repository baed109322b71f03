/*
 * Records one grade string for a shop in one category, as a row of the ShopGrades table.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ShopGrades")
public class ShopGradeInfo extends EntityInfo {

	private static final long serialVersionUID = 4329607653196924618L;

	/**
	 * No column here is marked as primary key, and nothing in the class limits a shop to a single
	 * row.
	 */
	@Column
	private int ShopId;

	@Column
	private String Category;

	@Column
	private String Grade;

	public final int getShopId() {
		return ShopId;
	}

	public final void setShopId(int shopId) {
		ShopId = shopId;
	}

	public final String getCategory() {
		return Category;
	}

	public final void setCategory(String category) {
		Category = category;
	}

	public final String getGrade() {
		return Grade;
	}

	public final void setGrade(String grade) {
		Grade = grade;
	}

}
