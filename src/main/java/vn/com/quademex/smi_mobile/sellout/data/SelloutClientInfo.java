/*
 * Records one sold item in the SelloutClients table: its shop, product, price, quantity, customer
 * details, a UID and an upload state, each mapped through @Column. SelloutController saves and
 * replaces these rows, adds Quantity*Price into the weekday totals, and sets Status and TimeUpload
 * when uploading. Its report queries also fill only some fields, and put aggregate values into
 * them through column aliases. Every accessor is synchronized on the instance.
 */
package vn.com.quademex.smi_mobile.sellout.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("SelloutClients")
public class SelloutClientInfo extends EntityInfo {
	private static final long serialVersionUID = -8852729303585435368L;
	@Column
	private int ShopId;
	/**
	 * setStatus sets this to the current time when Status becomes 2, and updateSellout resets it
	 * to 0.
	 */
	@Column
	private long TimeUpload;
	/**
	 * Epoch milliseconds of the sale; it picks the weekday total row and is compared against the
	 * day bounds in the reports.
	 */
	@Column
	private long Time;
	@Column
	private int ProductId;
	@Column
	private String ProductCode;
	/**
	 * May be null; the controller then counts the sale as worth 0.
	 */
	@Column
	private Double Price;
	/**
	 * In reportByCustomer results this field carries the summed Price*Quantity rather than a
	 * count.
	 */
	@Column
	private int Quantity;
	@Column
	private String CustomerName;
	@Column
	private String CustomerMobile;
	@Column
	private String CustomerAddress;
	/**
	 * Groups the rows of one transaction; updateSellout deletes and reinserts all rows sharing a
	 * UID within a shop.
	 */
	@Column
	private String UID;
	@Column
	private int Status;// 0: chờ upload, 1: uploading, 2 thành công
	public synchronized final int getShopId() {
		return ShopId;
	}
	public synchronized final void setShopId(int shopId) {
		ShopId = shopId;
	}
	public synchronized final long getTimeUpload() {
		return TimeUpload;
	}
	public synchronized final void setTimeUpload(long timeUpload) {
		TimeUpload = timeUpload;
	}
	public synchronized final long getTime() {
		return Time;
	}
	public synchronized final void setTime(long time) {
		Time = time;
	}
	public synchronized final int getProductId() {
		return ProductId;
	}
	public synchronized final void setProductId(int productId) {
		ProductId = productId;
	}
	public synchronized final String getProductCode() {
		return ProductCode;
	}
	public synchronized final void setProductCode(String productCode) {
		ProductCode = productCode;
	}
	public synchronized final Double getPrice() {
		return Price;
	}
	public synchronized final void setPrice(Double price) {
		Price = price;
	}
	public synchronized final int getQuantity() {
		return Quantity;
	}
	public synchronized final void setQuantity(int quantity) {
		Quantity = quantity;
	}
	public synchronized final String getCustomerName() {
		return CustomerName;
	}
	public synchronized final void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public synchronized final String getCustomerMobile() {
		return CustomerMobile;
	}
	public synchronized final void setCustomerMobile(String customerMobile) {
		CustomerMobile = customerMobile;
	}
	public synchronized final String getCustomerAddress() {
		return CustomerAddress;
	}
	public synchronized final void setCustomerAddress(String customerAddress) {
		CustomerAddress = customerAddress;
	}
	public synchronized final String getUID() {
		return UID;
	}
	public synchronized final void setUID(String uid) {
		UID = uid;
	}
	public synchronized final int getStatus() {
		return Status;
	}
	public synchronized final void setStatus(int status) {
		Status = status;
	}
	
}
