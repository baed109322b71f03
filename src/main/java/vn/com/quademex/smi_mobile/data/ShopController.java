/*
 * Looks up a shop by Id and its grade rows in ShopGrades, optionally narrowed to one category. Ids
 * are inlined into the SQL text and the category is quote-doubled.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.ShopGradeInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;

public class ShopController extends DataContext {
	public ShopInfo byId(int shopId) {
		return first(ShopInfo.class, "SELECT * FROM Shops WHERE Id=" + shopId);
	}

	public List<ShopGradeInfo> grade(int shopId) {
		return select(ShopGradeInfo.class, "SELECT * FROM ShopGrades WHERE ShopId=" + shopId);
	}

	public ShopGradeInfo grade(int shopId, String category) {
		// A null category becomes the text null inside the quotes, so it matches a stored category
		// named null, not SQL NULL.
		return first(ShopGradeInfo.class, "SELECT * FROM ShopGrades WHERE ShopId=" + shopId + " AND Category='" + escapeLiteral(category) + "'");
	}

	private static String escapeLiteral(String value) {
		// Double single quotes so the value stays inside the SQL string literal
		return value == null ? null : value.replace("'", "''");
	}
}
