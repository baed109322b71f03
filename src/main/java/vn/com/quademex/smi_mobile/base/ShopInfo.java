/*
 * Holds a shop row for the Shops table, keyed by Id. It stores the shop's code, name and address,
 * a recorded location, a contact, channel and address ids, a status, a list position and a work
 * date. Most columns are boxed and may be null. For example, double lat =
 * shop.getLocationLatitude() throws NullPointerException on a shop with no stored latitude. All
 * accessors are final except the WorkDate pair, which a subclass may override.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Shops")
public class ShopInfo extends EntityInfo {

	private static final long serialVersionUID = -5662248805650963495L;

	@Column(IsPrimaryKey = true)
	private int Id;

	@Column
	private String ShopCode;

	@Column
	private String ShopName;

	@Column
	private String ShopAddress;

	/**
	 * Latitude, longitude, accuracy and modification time are separate columns, and nothing here
	 * keeps them in step. Updating a location therefore means calling all four setters.
	 */
	@Column
	private Double LocationLatitude;

	@Column
	private Double LocationLongitude;

	@Column
	private Double LocationAccuracy;

	/**
	 * Boxed, so a shop with no recorded time holds null rather than 0.
	 */
	@Column
	private Long LocationModified;

	@Column
	private String ContactName;

	@Column
	private String ContactMobile;

	/**
	 * ChannelId, RegionId, ProvinceId and DistrictId are plain Integer values with no declared
	 * link to other tables; null means unset.
	 */
	@Column
	private Integer ChannelId;

	@Column
	private Integer RegionId;

	@Column
	private Integer ProvinceId;

	@Column
	private Integer DistrictId;

	/**
	 * Status is the only primitive besides Id, so it reads as 0 when never set.
	 */
	@Column
	private int Status;

	@Column
	private Integer OrderList;

	/**
	 * Stored as an Integer, not a date type; this class does not fix how the value is encoded.
	 */
	@Column
	private Integer WorkDate;

	public final int getId() {
		return Id;
	}

	public final void setId(int id) {
		Id = id;
	}

	public final String getShopCode() {
		return ShopCode;
	}

	public final void setShopCode(String shopCode) {
		ShopCode = shopCode;
	}

	public final String getShopName() {
		return ShopName;
	}

	public final void setShopName(String shopName) {
		ShopName = shopName;
	}

	public final String getShopAddress() {
		return ShopAddress;
	}

	public final void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
	}

	public final Double getLocationLatitude() {
		return LocationLatitude;
	}

	public final void setLocationLatitude(Double locationLatitude) {
		LocationLatitude = locationLatitude;
	}

	public final Double getLocationLongitude() {
		return LocationLongitude;
	}

	public final void setLocationLongitude(Double locationLongitude) {
		LocationLongitude = locationLongitude;
	}

	public final Double getLocationAccuracy() {
		return LocationAccuracy;
	}

	public final void setLocationAccuracy(Double locationAccuracy) {
		LocationAccuracy = locationAccuracy;
	}

	public final Long getLocationModified() {
		return LocationModified;
	}

	public final void setLocationModified(Long locationModified) {
		LocationModified = locationModified;
	}

	public final String getContactName() {
		return ContactName;
	}

	public final void setContactName(String contactName) {
		ContactName = contactName;
	}

	public final String getContactMobile() {
		return ContactMobile;
	}

	public final void setContactMobile(String contactMobile) {
		ContactMobile = contactMobile;
	}

	public final Integer getChannelId() {
		return ChannelId;
	}

	public final void setChannelId(Integer channelId) {
		ChannelId = channelId;
	}

	public final Integer getRegionId() {
		return RegionId;
	}

	public final void setRegionId(Integer regionId) {
		RegionId = regionId;
	}

	public final Integer getProvinceId() {
		return ProvinceId;
	}

	public final void setProvinceId(Integer provinceId) {
		ProvinceId = provinceId;
	}

	public final Integer getDistrictId() {
		return DistrictId;
	}

	public final void setDistrictId(Integer districtId) {
		DistrictId = districtId;
	}

	public final int getStatus() {
		return Status;
	}

	public final void setStatus(int status) {
		Status = status;
	}

	public final Integer getOrderList() {
		return OrderList;
	}

	public final void setOrderList(Integer orderList) {
		OrderList = orderList;
	}

	public Integer getWorkDate() {
		return WorkDate;
	}

	public void setWorkDate(Integer workDate) {
		WorkDate = workDate;
	}

}
