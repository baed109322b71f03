/*
 * Holds a product row for the Products table, linking a product code to its category, brand and
 * price. Every accessor is synchronized on the instance, so a reader sees a value another thread
 * wrote through the setter. Reading two fields still takes two separate locks, so the pair can
 * change in between.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Products")
public class ProductInfo extends EntityInfo {

	private static final long serialVersionUID = -6729566691228488975L;

	/**
	 * No field here is marked as primary key, unlike the address and shop classes.
	 */
	@Column
	private int Id;

	@Column
	private Integer ParentCategory;

	@Column
	private String ProductCode;

	@Column
	private int CategoryId;

	@Column
	private String CategoryName;

	@Column
	private int BrandId;

	/**
	 * Price and ParentCategory are boxed and may be null; CategoryId and BrandId default to 0.
	 */
	@Column
	private Double Price;

	public final synchronized Integer getParentCategory() {
		return ParentCategory;
	}

	public final synchronized void setParentCategory(Integer parentCategory) {
		ParentCategory = parentCategory;
	}

	public final synchronized int getId() {
		return Id;
	}

	public final synchronized void setId(int id) {
		Id = id;
	}

	public final synchronized String getProductCode() {
		return ProductCode;
	}

	public final synchronized void setProductCode(String productCode) {
		ProductCode = productCode;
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

	public final synchronized int getBrandId() {
		return BrandId;
	}

	public final synchronized void setBrandId(int brandId) {
		BrandId = brandId;
	}

	public final synchronized Double getPrice() {
		return Price;
	}

	public final synchronized void setPrice(Double price) {
		Price = price;
	}
}
