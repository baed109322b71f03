/*
 * Reads and writes shop profile questions, answer results, answer items and photos in the local
 * database through the select, first and execSQL helpers inherited from DataContext. Status drives
 * the upload cycle. saveAudit marks a result, its items and its newly added photos with 0, and
 * listUpload picks the newest result with Status 0 together with its pending items and photos.
 * setStatus rewrites the status of a result and of all its items and photos at once. A photo with
 * Status 1 counts as removed: the loaders skip it, while listUpload still includes it.
 */
package vn.com.quademex.smi_mobile.profile.data;

import android.util.Log;

import java.util.List;

import vn.com.quademex.smi_mobile.data.DataContext;

public class ProfileController extends DataContext {

	/**
	 * Lay danh sach cau hoi
	 * 
	 * @param category
	 *            xac dinh danh sach cau hoi cua category
	 */
	public List<ShopProfileItemInfo> list(int category) {
		// CategoryId is compared as quoted text; rows come back ordered by GOrder, then by
		// SortOrder.
		return select(ShopProfileItemInfo.class,
				"SELECT * FROM ShopProfileItems WHERE CategoryId='" + category
						+ "' order by GOrder,SortOrder");
	}

	/**
	 * Lay thong tin shop profile
	 */
	public ShopProfileResultInfo getById(long id) {
		ShopProfileResultInfo profile = first(ShopProfileResultInfo.class,
				"SELECT * FROM ShopProfileResults WHERE _id=" + id);
		// Items and photos are loaded only for an existing result, and photos with Status 1 are
		// left out.
		if (profile != null) {
			profile.setItems(select(ShopProfileResultItemInfo.class,
					"SELECT * FROM ShopProfileResultItems WHERE ResultId="
							+ id + " "));
			profile.setPhotos(select(ShopProfileResultPhotoInfo.class,
					"SELECT * FROM ShopProfileResultPhotos WHERE ResultId="
							+ id + " AND Status <> 1"));
		}
		return profile;
	}

	/**
	 * Tra ve danh sach cau tra loi cua 1 don vi
	 * 
	 * @param id
	 *            ma don vi
	 */
	public ShopProfileResultInfo byShop(int id, int category, int year,
			int month) {
		// Picks the newest result by Time for this shop, category, year and month; null when there
		// is none.
		ShopProfileResultInfo profile = first(ShopProfileResultInfo.class,
				"SELECT * FROM ShopProfileResults WHERE ShopId=" + id
						+ " AND CategoryId='" + category + "' AND [Year]="
						+ year + " AND [Month]=" + month
						+ " ORDER BY Time DESC LIMIT 1");
		if (profile != null) {
			profile.setItems(select(ShopProfileResultItemInfo.class,
					"SELECT * FROM ShopProfileResultItems WHERE ResultId="
							+ String.valueOf(profile.getId())));
			profile.setPhotos(select(ShopProfileResultPhotoInfo.class,
					"SELECT * FROM ShopProfileResultPhotos WHERE ResultId="
							+ String.valueOf(profile.getId()) + " AND Status <> 1"));
		}

		return profile;
	}

	/**
	 * Luu dap an profile vao database
	 * 
	 * @param answer
	 *            dap an
	 */
	public void saveAudit(ShopProfileResultInfo answer) {
		answer.setStatus(0);
		saveOrUpdate(answer);
		if (answer.getPhotos() != null) {
			for (ShopProfileResultPhotoInfo photo : answer.getPhotos()) {
				// A photo already stored with the same result, item and path is skipped, so saving
				// twice adds no duplicate and leaves the stored row's status unchanged.
				if (CheckExistsPhoto(answer.getId(), photo.getItemId(),
						photo.getPhoto()) == false) {
					photo.setStatus(0);
					photo.setResultId(answer.getId());
					saveOrUpdate(photo);
				}
			}
		}
		if (answer.getItems() != null) {
			for (ShopProfileResultItemInfo item : answer.getItems()) {
				item.setStatus(0);
				item.setResultId(answer.getId());
				saveOrUpdate(item);
			}
		}
	}

	// CheckImageDetail ton tai chua!
	public boolean CheckExistsPhoto(Long ResultId, int ItemId, String Photo) {
		Boolean ton_tai = true;
		List<ShopProfileResultPhotoInfo> data = select(
				ShopProfileResultPhotoInfo.class,
				"select * from ShopProfileResultPhotos sr where sr.ResultId="
						+ String.valueOf(ResultId) + " and ItemId=" + ItemId
						+ " and Photo='" + quote(Photo) + "'");
		// data tra ve se la danh sach gom 0:chua ton tai; 1 : da ton tai
		return data == null || data.size() == 0 ? false : ton_tai;
	}

	/**
	 * Lay du lieu can upload
	 */
	public List<ShopProfileResultInfo> listUpload() {
		List<ShopProfileResultInfo> list = select(
				ShopProfileResultInfo.class,
				"SELECT * FROM ShopProfileResults WHERE Status=0 ORDER BY Time DESC LIMIT 1");
		if (list != null && list.size() != 0) {
			for (ShopProfileResultInfo answer : list) {
				answer.setItems(select(
						ShopProfileResultItemInfo.class,
						"SELECT * FROM ShopProfileResultItems WHERE ResultId="
								+ String.valueOf(answer.getId())
								+ " AND Status=0"));
				List<ShopProfileResultPhotoInfo> photos = select(
						ShopProfileResultPhotoInfo.class,
						"SELECT * FROM ShopProfileResultPhotos WHERE ResultId="
								+ String.valueOf(answer.getId())
								+ " AND (Status=0 OR Status=1)");
				answer.setPhotos(photos);
			}
		}
		return list;
	}

	public void setStatus(long resultId, int status) {
		String str = "";
		// An exception in one statement is logged with its SQL text and skips the statements after
		// it; statements that already ran stay applied.
		try {
			str = "UPDATE ShopProfileResults SET Status=" + status
				+ " WHERE _id=" + resultId;
			execSQL(str);
			Log.d("PROFILEDISPLAY", str);
			
			str = "UPDATE ShopProfileResultItems SET Status="
					+ status + " WHERE ResultId=" + resultId;
			execSQL(str);
			Log.d("PROFILEDISPLAY", str);
			
			str = "UPDATE ShopProfileResultPhotos SET Status="
					+ status + " WHERE ResultId=" + resultId;
			execSQL(str);
			Log.d("PROFILEDISPLAY", str);
			
		} catch(Exception ex) {
			Log.d("PROFILEDISPLAY", str + "_" + ex.getMessage());
		}
		
		

	}

	public void DeleteImage1(String photo) {
		execSQL("Delete from ShopProfileResultPhotos where Photo='" + quote(photo)
				+ "'");
	}

	// Escapes single quotes for use inside a SQL string literal
	private static String quote(String value) {
		// Example: O'Hara becomes O''Hara, and a null value becomes the text null, because
		// String.valueOf maps null that way.
		return String.valueOf(value).replace("'", "''");
	}

}
