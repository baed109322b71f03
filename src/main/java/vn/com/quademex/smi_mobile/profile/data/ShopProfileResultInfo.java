/*
 * Entity for one ShopProfileResults row: a shop's answers for one category in a given year and
 * month. It carries its answer items and photos in lists that are not table columns;
 * ProfileController fills and stores them. The putItem overloads update the item with a matching
 * item id or append a new one, while putPhoto always appends. putPhoto and the six-value putItem
 * set the result's Status back to 0, and the other putItem sets it to the passed status. getId
 * falls back to get_id when Id is unset, and new items and photos take their ResultId from getId.
 */
package vn.com.quademex.smi_mobile.profile.data;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.core.Function;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

/**
 * Thuoc tinh cua ShopProfileResults
 */
@Table("ShopProfileResults")
public class ShopProfileResultInfo extends EntityInfo {

	private static final long serialVersionUID = 6308482712772344345L;

	@Column
	private Long Id;

	@Column
	private int Year;

	@Column
	private int Month;

	/**
	 * Ma diem ban (shop)
	 */
	@Column
	private int ShopId;

	@Column
	private int CategoryId;

	@Column
	private long Time;

	@Column
	private int Status;

	private List<ShopProfileResultItemInfo> Items;

	private List<ShopProfileResultPhotoInfo> Photos;

	public final synchronized List<ShopProfileResultItemInfo> getItems() {
		return Items;
	}

	public final synchronized void setItems(
			List<ShopProfileResultItemInfo> items) {
		// Stores a copy of the given list, so later changes to the caller's list do not reach it;
		// null becomes an empty list.
		if (items != null)
			this.Items = new ArrayList<ShopProfileResultItemInfo>(items);
		else
			this.Items = new ArrayList<ShopProfileResultItemInfo>();
	}

	public final synchronized List<ShopProfileResultPhotoInfo> getPhotos() {
		return Photos;
	}

	public final synchronized void setPhotos(
			List<ShopProfileResultPhotoInfo> photos) {
		if (photos != null)
			this.Photos = new ArrayList<ShopProfileResultPhotoInfo>(photos);
		else
			this.Photos = new ArrayList<ShopProfileResultPhotoInfo>();
	}

	public void putItem(int itemId, String value, String value2, String value3,
			String value4, String value5) {
		if (this.Items == null) {
			this.Items = new ArrayList<ShopProfileResultItemInfo>();
		}

		// Any change marks the whole result as pending again with Status 0.
		this.setStatus(0);
		for (ShopProfileResultItemInfo item : this.Items) {
			if (item.getItemId() == itemId) {
				item.setValue(value);
				item.setValue2(value2);
				item.setValue3(value3);
				item.setValue4(value4);
				item.setValue5(value5);
				item.setResultId(this.get_id());
				item.setStatus(0);
				// Only the first item with this id is updated.
				return;
			}
		}
		ShopProfileResultItemInfo item = new ShopProfileResultItemInfo();
		item.setItemId(itemId);
		item.setResultId(this.getId());
		item.setStatus(0);
		item.setValue(value);
		item.setValue2(value2);
		item.setValue3(value3);
		item.setValue4(value4);
		item.setValue5(value5);
		this.Items.add(item);
	}

	public void putItem(int itemId, int type, String data, int status) {
		putItem(itemId, type, data, status, null);
	}

	public void putItem(int itemId, int type, String data, int status,
			Function.Func<ShopProfileResultItemInfo, Boolean> found) {
		if (this.Items == null) {
			this.Items = new ArrayList<ShopProfileResultItemInfo>();
		}
		this.setStatus(status);
		for (ShopProfileResultItemInfo item : this.Items) {
			if (item.getItemId() == itemId) {
				// The item moves to the end of Items: it is removed here and added back below. The
				// loop returns right after that, so its iterator never advances over the changed
				// list.
				this.Items.remove(item); // xoa bo thong tin hien tai
				// type picks the target: 1 to 5 write Value to Value5, 6 sets the IsChange flag,
				// and any other number changes no value.
				if (type == 1) {
					item.setValue(data);
				}
				if (type == 2) {
					item.setValue2(data);
				}
				if (type == 3) {
					item.setValue3(data);
				}
				if (type == 4) {
					item.setValue4(data);
				}
				if (type == 5) {
					item.setValue5(data);
				}
				if (type == 6) {
					// For an existing item any non-null data sets IsChange to 1; for a new item
					// only "1" does, so data "0" gives 1 here but 0 below.
					if (data == null) {
						item.setIsChange(0);
					} else {
						item.setIsChange(1);
					}
				}
				item.setResultId(this.getId());
				// An updated item always gets Status 0, while a new item below takes the passed
				// status.
				item.setStatus(0);
				// The callback can adjust the item before it is stored in Items.
				if (found != null) {
					found.on(item);
				}
				this.Items.add(item); // them vao thong tin
				return;
			}
		}
		ShopProfileResultItemInfo item = new ShopProfileResultItemInfo();
		item.setItemId(itemId);
		item.setResultId(this.getId());
		item.setStatus(status);
		if (type == 1) {
			item.setValue(data);
		}
		if (type == 2) {
			item.setValue2(data);
		}
		if (type == 3) {
			item.setValue3(data);
		}
		if (type == 4) {
			item.setValue4(data);
		}
		if (type == 5) {
			item.setValue5(data);
		}
		if (type == 6) {
			item.setIsChange(StringUtils.isNoneBlank(data) && data.equals("1") ? 1 : 0);
		}
		if (found != null) {
			found.on(item);
		}

		this.Items.add(item);

	}

	/**
	 * Returns the first item with this id, or null when none matches or Items was never set.
	 */
	public ShopProfileResultItemInfo getValue(int itemId) {
		if (this.Items == null)
			return null;
		for (ShopProfileResultItemInfo item : this.Items) {
			if (item.getItemId() == itemId)
				return item;
		}
		return null;
	}

	/**
	 * Null only when Photos was never set; otherwise a new list, empty if no photo belongs to the
	 * item.
	 */
	public List<ShopProfileResultPhotoInfo> getItemPhotos(int itemId) {
		if (this.Photos == null)
			return null;
		List<ShopProfileResultPhotoInfo> list = new ArrayList<ShopProfileResultPhotoInfo>();
		for (ShopProfileResultPhotoInfo item : this.Photos) {
			if (item.getItemId() == itemId)
				list.add(item);
		}
		return list;
	}

	public void putPhoto(int itemId, String uri, int status) {
		if (this.Photos == null) {
			this.Photos = new ArrayList<ShopProfileResultPhotoInfo>();
		}

		this.setStatus(0);
		ShopProfileResultPhotoInfo p = new ShopProfileResultPhotoInfo();
		p.setItemId(itemId);
		p.setPhoto(uri);
		p.setImageTime(System.currentTimeMillis());
		p.setStatus(status);
		p.setResultId(this.getId());
		this.Photos.add(p);
	}

	/**
	 * Lay ma shop profile
	 */
	public final synchronized Long getId() {
		// An unset or non-positive Id falls back to get_id() from EntityInfo; for example, Id 0
		// returns get_id().
		if (Id == null || Id <= 0)
			return this.get_id();
		return Id;
	}

	/**
	 * Ghi nhan ma shop profile
	 */
	public final synchronized void setId(Long id) {
		Id = id;
	}

	/**
	 * Lay nam bao cao
	 */
	public final synchronized int getYear() {
		return Year;
	}

	/**
	 * Ghi nhan nam bao cao
	 */
	public final synchronized void setYear(int year) {
		Year = year;
	}

	/**
	 * Lay thang bao cao
	 */
	public final synchronized int getMonth() {
		return Month;
	}

	/**
	 * Ghi nhan thang bao cao
	 */
	public final synchronized void setMonth(int month) {
		Month = month;
	}

	/**
	 * Lay ma diem ban
	 */
	public final synchronized int getShopId() {
		return ShopId;
	}

	/**
	 * Ghi nhan diem ban
	 */
	public final synchronized void setShopId(int shopId) {
		ShopId = shopId;
	}

	/**
	 * Lay phan loai câu hoi
	 */
	public final synchronized int getCategoryId() {
		return CategoryId;
	}

	/**
	 * Ghi nhan phan loai cau hoi
	 */
	public final synchronized void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	/**
	 * Lay thoi gian noi dung cau tra loi
	 */
	public final synchronized long getTime() {
		return Time;
	}

	/**
	 * Ghi nhan thoi gian noi dung cau tra loi
	 */
	public final synchronized void setTime(long time) {
		Time = time;
	}

	/**
	 * Lay trang thai cau tra loi. 0: cho upload
	 */
	public final synchronized int getStatus() {
		return Status;
	}

	/**
	 * Ghi nhan trang thai cua au tra loi
	 */
	public final synchronized void setStatus(int status) {
		Status = status;
	}
}
