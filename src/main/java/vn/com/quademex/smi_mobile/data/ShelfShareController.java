/*
 * Stores and reads shelf-share survey data in local tables: a ShelfShareResult header per shop,
 * category, employee and work date, ShelfShareResultItems holding a Quantity per question item,
 * ShelfShareInfo describing companies, categories and questions, and CheckDisplayShelfshare rows.
 * A header's IsUpload column tracks its state: -1 after setSave, copyShelfShare or updateStatus, 1
 * after IsUpload, then 2 with an UploadedTime once setUploaded runs. getIsUpload gathers the
 * headers at 1 together with their item details for sending. Every query is built by string
 * concatenation and run through the inherited select, first, insert and execSQL helpers, with text
 * values quote-doubled by escapeLiteral.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.shelfshare.data.BrandInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.CheckDisplayShelfshare;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResultItems;
import vn.com.quademex.smi_mobile.shelfshare.data.catInfo;

public class ShelfShareController extends DataContext {

	/**
	 * Inserts the given header only when no row with the same ResultId and WorkDate exists, then
	 * re-reads the newest matching row by CreateDate; when a row already exists, the passed item
	 * is not written and the stored row is returned.
	 */
	public ShelfShareResult setInfo(ShelfShareResult item) {
		long resutlId = item.getResultId();
		int workdate = item.getWorkDate();
		List<ShelfShareResult> setinfo = select(ShelfShareResult.class, "SELECT * FROM ShelfShareResult WHERE ResultId= " + resutlId +
				" and WorkDate = " + workdate + " ORDER BY CreateDate DESC limit 1");
		if (setinfo == null || setinfo.size() == 0)
			insert(item);
		String sql = "SELECT * FROM ShelfShareResult WHERE ResultId= " + resutlId +
				" and WorkDate = " + workdate + " ORDER BY CreateDate DESC limit 1";
		List<ShelfShareResult> info = select(ShelfShareResult.class, sql);
		return info.get(0);
	}

	/**
	 * DISTINCT on Company alone lists each company once per category, ordered by OrderCompany;
	 * only the Company column is filled in each BrandInfo.
	 */
	public List<BrandInfo> getBrands(int CategoryId) {
		return select(BrandInfo.class, "select DISTINCT s.Company" +
				" from ShelfShareInfo as s" +
				" where s.CategoryId = " + CategoryId + "" +
				" order by s.OrderCompany ASC");
	}

	public List<catInfo> getCat(BrandInfo info, int CategoryId) {
		// The company name is quote-doubled before going inside the single-quoted literal, so
		// Kid's becomes Kid''s in the SQL text.
		String c = escapeLiteral(info.getCompany());
		return select(catInfo.class, "select DISTINCT Category,Company,Question" +
				" from ShelfShareInfo where ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareInfo.CategoryId =" + CategoryId
				+ " order by ShelfShareInfo.Orders ASC");
	}

	/**
	 * Works as an upsert keyed on ResultId plus ItemId: an existing pair only has its Quantity
	 * overwritten, and any other pair gets a new row.
	 */
	public void setValue(ShelfShareResultItems value) {
		long resutlId = value.getResultId();
		Integer quantity = value.getQuantity();
		int itemid = value.getItemId();
		List<ShelfShareResultItems> info = select(ShelfShareResultItems.class, "select * from ShelfShareResultItems as u where u.ResultId =" +
				resutlId + " and u.ItemId =" + itemid);

		if (info == null || info.size() == 0) {
			// A null Quantity concatenates as the text null, so it is stored as SQL NULL.
			execSQL("insert into ShelfShareResultItems (Quantity,ItemId,ResultId) values(" +
					quantity + "," +
					value.getItemId() + "," +
					value.getResultId() + ")");
		} else {
			execSQL("update ShelfShareResultItems set Quantity= " + value.getQuantity() +
					" where ShelfShareResultItems.ResultId = " + value.getResultId() +
					" and ShelfShareResultItems.ItemId = " + value.getItemId());
		}
	}

	/**
	 * Returns null rather than an empty list when this shop, category and employee combination has
	 * no result rows.
	 */
	public List<ShelfShareResult> getShelfShare(int CategoryId, int ShopId, int EmployeeId) {
		List<ShelfShareResult> resultItems = new ArrayList<> ();
		String sql = "select * from ShelfShareResult ss where ss.ShopId = " + ShopId + " and ss.CategoryId = " + CategoryId
				+ " and ss.EmployeeId = " + EmployeeId;
		resultItems = select(ShelfShareResult.class, sql);
		if (resultItems != null && resultItems.size() > 0) {
			return resultItems;
		}
		return null;
	}

	public List<ShelfShareResultItems> getQuestion(String c, String Category, int i, int id, int CategoryId) {
		c = escapeLiteral(c);
		Category = escapeLiteral(Category);
		List<ShelfShareResultItems> resultItems = select(ShelfShareResultItems.class, "SELECT DISTINCT ShelfShareResultItems.ResultId from ShelfShareResultItems" +
				" where ShelfShareResultItems.ResultId = " + id);
		String sql = "";
		// Only a null from the probe above, together with i equal to 0, selects the plain question
		// list; every other case uses the merged query.
		if (i == 0 && resultItems == null) {
			sql = "select ShelfShareInfo.QuestionId,ShelfShareInfo.QuestionName,ShelfShareInfo.Company, ShelfShareInfo.Orders " +
					" from ShelfShareInfo " +
					" where ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareInfo.Category = " + "'" + Category + "'"
					+ " and ShelfShareInfo.CategoryId =" + CategoryId
					+ " order by Orders ASC";
		} else {
			// The first UNION branch lists questions with no saved item for this result, padded
			// with null Quantity and ResultId. The second branch lists questions joined to their
			// saved item for this result. Because setValue keeps one item per ResultId and ItemId,
			// each question appears once, ordered by Orders.
			sql = "select ShelfShareInfo.QuestionId,ShelfShareInfo.QuestionName,ShelfShareInfo.Company,null as 'Quantity', null as 'ResultId', ShelfShareInfo.Orders " +
					"from ShelfShareInfo " +
					"where not exists (select 1 from ShelfShareResultItems where ShelfShareResultItems.ItemId = ShelfShareInfo.QuestionId and ShelfShareResultItems.ResultId = " + id + ") and ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareInfo.Category = '" + Category + "' and ShelfShareInfo.CategoryId = " + CategoryId + " " +
					"UNION " +
					"select ShelfShareInfo.QuestionId,ShelfShareInfo.QuestionName,ShelfShareInfo.Company, ShelfShareResultItems.Quantity, ShelfShareResultItems.ResultId, ShelfShareInfo.Orders from ShelfShareInfo left join ShelfShareResultItems on ShelfShareResultItems.ItemId = ShelfShareInfo.QuestionId where ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareInfo.Category = '" + Category + "' and ShelfShareResultItems.ResultId = " + id + " and ShelfShareInfo.CategoryId = " + CategoryId + " order by Orders ASC ";


		}
		List<ShelfShareResultItems> info = select(ShelfShareResultItems.class, sql);
		return info;
	}

	/**
	 * Uses the same UNION shape as getQuestion but spans every Category of the company and orders
	 * by QuestionId; rows from the first branch carry null Quantity and ResultId, marking
	 * questions with no saved item for this result.
	 */
	public List<ShelfShareResultItems> checkResult(String c, String Category, int id, int CategoryId) {
		c = escapeLiteral(c);
		String sql = "select ShelfShareInfo.QuestionName, ShelfShareInfo.QuestionId,null as 'Quantity', null as 'ResultId'" +
				"from ShelfShareInfo " +
				"where not exists (select 1 from ShelfShareResultItems where ShelfShareResultItems.ItemId = ShelfShareInfo.QuestionId and ShelfShareResultItems.ResultId = " + id + ") and ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareInfo.CategoryId = " + CategoryId + " " +
				"UNION " +
				"select ShelfShareInfo.QuestionName,ShelfShareInfo.QuestionId, ShelfShareResultItems.Quantity, ShelfShareResultItems.ResultId from ShelfShareInfo left join ShelfShareResultItems on ShelfShareResultItems.ItemId = ShelfShareInfo.QuestionId where ShelfShareInfo.Company = " + "'" + c + "'" + " and ShelfShareResultItems.ResultId = " + id + " and ShelfShareInfo.CategoryId = " + CategoryId + " order by QuestionId";
		List<ShelfShareResultItems> info = select(ShelfShareResultItems.class, sql);
		return info;


	}


	/**
	 * Queues one header for upload (IsUpload 1) only when ResultId, ShopId and _id all match; the
	 * return value is the constant false whatever the update did.
	 */
	public boolean IsUpload(long resultId, int shopId, long id) {
		String sql = "update ShelfShareResult set IsUpload = 1 where ShelfShareResult.ResultId =" +
				resultId +
				" and ShelfShareResult.ShopId = " + shopId +
				" and ShelfShareResult._id =" + id;
		execSQL(sql);
		return false;
	}

	/*Upload API*/

	public List<ShelfShareResult> getIsUpload(int CategoryId) {
		// Reads headers at IsUpload 1 across all categories, with only the listed columns filled,
		// and attaches each one's items through getlistDetail.
		List<ShelfShareResult> info = select(ShelfShareResult.class, "select ShopId,WorkDate,CreateDate,_Id,CategoryId from ShelfShareResult where ShelfShareResult.IsUpload = 1");
		if (info != null) {
			for (ShelfShareResult item : info) {
				if (item != null) {
					List<ShelfShareResultItems> listDetail = getlistDetail(item.get_id(), item.getShopId(), item.getWorkDate());
					item.setListItem(listDetail);
				}
			}
			return info;
		}
		return null;
	}

	public void setUploaded(long id, int shopId, int workDate) {
		// IsUpload 2 marks the header as sent; UploadedTime is epoch milliseconds from the device
		// clock.
		String sql = "update ShelfShareResult set IsUpload = 2" + "," + "UploadedTime = " + System.currentTimeMillis() + " where ShelfShareResult._id =" + id + " and ShelfShareResult.ShopId = " + shopId + " and ShelfShareResult.WorkDate = " + workDate;
		execSQL(sql);
	}

	public boolean setSave(long id) {
		// The -1 state is still listed by getInfo and getInfoV2, because those queries exclude
		// only IsUpload 0.
		String sql = "update ShelfShareResult set IsUpload = -1 where ShelfShareResult._id =" + id;
		execSQL(sql);
		return true;
	}

	/**
	 * Removes the items whose ResultId equals id, then the header whose _id equals id; true is
	 * returned unconditionally.
	 */
	public boolean deleteResultSKU(int id) {
		execSQL("DELETE FROM ShelfShareResultItems where ShelfShareResultItems.ResultId = " + id);
		execSQL("DELETE FROM ShelfShareResult where ShelfShareResult._id = " + id);
		return true;
	}

	public List<ShelfShareResultItems> getlistDetail(long id, int shopId, int workDate) {
		// shopId and workDate are added as constant columns so each item carries them. The
		// subquery matches only while the header is at IsUpload 1, so after setUploaded sets 2 the
		// list comes back empty.
		List<ShelfShareResultItems> result = select(ShelfShareResultItems.class, "select ResultId," + shopId + " ShopId," + workDate + " WorkDate,ItemId,Quantity from ShelfShareResultItems where ShelfShareResultItems.ResultId = (select _Id from ShelfShareResult where ShelfShareResult.IsUpload = 1 and ShelfShareResult._Id =" + id + ")");
		return result;
	}

	public List<ShelfShareResult> getInfo(long id, int ShopId, int CategoryId) {
		// Filters only on CategoryId and a non-zero IsUpload, newest _id first.
		String sql = "SELECT * FROM ShelfShareResult WHERE ShelfShareResult.IsUpload <> 0 and ShelfShareResult.CategoryId = " + CategoryId + " order by _id DESC";
		List<ShelfShareResult> info = select(ShelfShareResult.class, sql);
		return info;
	}

	/**
	 * Returns null instead of an empty list when this shop and category have no saved headers.
	 */
	public List<ShelfShareResult> getInfoV2(int CategoryId, int shopId) {
		String sql = "select * from ShelfShareResult where ShopId=" + shopId + " and " +
				"IsUpload <> 0" +
				" and CategoryId = " + CategoryId
				+ " order by _id DESC";

		List<ShelfShareResult> resultItems = new ArrayList<> ();
		resultItems = select(ShelfShareResult.class, sql);
		if (resultItems != null && resultItems.size() > 0) {
			return resultItems;
		}
		return null;
	}

	/*Check Display*/
	public List<CheckDisplayShelfshare> checkDisplayQuantity(long resultId) {
		String sql = "select * from CheckDisplayShelfshare as c where c.ShelfshareResultId = " + resultId;
		List<CheckDisplayShelfshare> resulrItems = select(CheckDisplayShelfshare.class, sql);
		return resulrItems;
	}

	public void deleteCheckResult(long ShelfshareResultId) {
		execSQL("delete from CheckDisplayShelfshare where CheckDisplayShelfshare.ShelfshareResultId = " + ShelfshareResultId);
	}

	/**
	 * Rows are matched by result id and quote-doubled QuestionName, so every row sharing that name
	 * under the result gets the same Quantity.
	 */
	public void updateCheckResult(CheckDisplayShelfshare item) {
		String sql = "update CheckDisplayShelfshare set " +
				" Quantity =" + item.getQuantity() +
				" where CheckDisplayShelfshare.ShelfshareResultId =" + item.getShelfshareResultId() +
				" and CheckDisplayShelfshare.QuestionName = '" + escapeLiteral(item.getQuestionName()) + "'";
		execSQL(sql);
	}

	/**
	 * Duplicates the stored header with the given _id as a new row dated DateTime.today(), with
	 * IsUpload -1 and the current time as CreateDate. CategoryId, ShopId, EmployeeId and ResultId
	 * are taken from the argument, and 0 is returned when no such row exists.
	 */
	public long copyShelfShare(ShelfShareResult result) {
		long copyId = result.get_id();
		String sql = "SELECT * FROM ShelfShareResult WHERE _id=" + copyId;
		ShelfShareResult getInfo = first(ShelfShareResult.class, sql);
		if (getInfo != null) {
			getInfo.setIsUpload(-1);
			getInfo.setCreateDate(java.lang.System.currentTimeMillis());
			getInfo.setCategoryId(result.getCategoryId());
			getInfo.setShopId(result.getShopId());
			getInfo.setEmployeeId(result.getEmployeeId());
			getInfo.setResultId(result.getResultId());

			int workDateNow = DateTime.today();
			getInfo.setWorkDate(workDateNow);
			insert(getInfo);
			long newId = result.get_id();
			sql = "SELECT * FROM ShelfShareResultItems WHERE ResultId=" + newId;
			List<ShelfShareResultItems> listItems = select(ShelfShareResultItems.class, sql);
			if (listItems != null && listItems.size() >= 0) {
				// Each fetched item is re-pointed to getInfo's _id before the whole list is
				// inserted.
				for (ShelfShareResultItems item : listItems) {
					item.setResultId(getInfo.get_id());
				}
				insert(listItems);
			}
			return getInfo.get_id();
		}
		return 0;
	}

	public void updateStatus(ShelfShareResult result) {
		// Sets the same -1 state as setSave, keyed by the header's _id.
		execSQL("update ShelfShareResult set IsUpload = -1 where _id=" + result.get_id());
	}

	public ShelfShareResult getShelfShareResult(int shopId, int workDate, int categoryId) {
		// No ORDER BY is given, so when several headers match, which one first returns depends on
		// the database's row order.
		String sql = "select * from ShelfShareResult where ShopId = " + shopId + " and WorkDate = " + workDate
				+ " and CategoryId = " + categoryId;
		return first(ShelfShareResult.class, sql);
	}

	/**
	 * Null passes through unchanged, and concatenation then writes it as the text null inside the
	 * quotes.
	 */
	private static String escapeLiteral(String value) {
		// Double single quotes so the value stays inside the SQL string literal
		return value == null ? null : value.replace("'", "''");
	}
}
