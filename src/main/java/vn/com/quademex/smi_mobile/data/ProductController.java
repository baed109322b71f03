/*
 * Reads product rows through inherited DataContext queries, either every product or the products
 * of one parent category.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.ProductInfo;

public class ProductController extends DataContext {
	public List<ProductInfo> listProducts() {
		return all(ProductInfo.class);
	}

	public List<ProductInfo> listProductsByCategory(int parentCategory) {
		try {
			// Rows with a null ParentCategory match every category, so category 5 returns its own
			// products plus all uncategorized ones; any query exception yields null instead of a
			// list.
			return select(ProductInfo.class, "select * from Products where ParentCategory=" + parentCategory + " or ParentCategory is null");
		} catch (Exception ex) {
			return null;
		}
	}
}
