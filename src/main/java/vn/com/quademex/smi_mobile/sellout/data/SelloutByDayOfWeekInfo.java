/*
 * Persists one running sales total per shop, year, month and weekday in the SelloutByDayOfWeeks
 * table. The fields are mapped to columns through @Column. SelloutController creates these rows
 * and adds to or subtracts from Amount, and it also fills them from aggregate queries. Every
 * accessor is synchronized on the instance.
 */
package vn.com.quademex.smi_mobile.sellout.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("SelloutByDayOfWeeks")
public class SelloutByDayOfWeekInfo extends EntityInfo {
	private static final long serialVersionUID = 4070162021374736776L;
	@Column
	private int ShopId;
	@Column
	private int Year;
	@Column
	private int Month;
	/**
	 * Holds Monday as 1 through Sunday as 7, as computed in SelloutController.
	 */
	@Column
	private int DayOfWeek;
	/**
	 * New rows are always created with NumOfDay 7, and reportToday divides Target by this value.
	 */
	@Column
	private int NumOfDay;
	@Column
	private Double Target;
	@Column
	private Double Amount;

	public synchronized final int getShopId() {
		return ShopId;
	}

	public synchronized final void setShopId(int shopId) {
		ShopId = shopId;
	}

	public synchronized final int getYear() {
		return Year;
	}

	public synchronized final void setYear(int year) {
		Year = year;
	}

	public synchronized final int getMonth() {
		return Month;
	}

	public synchronized final void setMonth(int month) {
		Month = month;
	}

	public synchronized final int getDayOfWeek() {
		return DayOfWeek;
	}

	public synchronized final void setDayOfWeek(int dayOfWeek) {
		DayOfWeek = dayOfWeek;
	}

	public synchronized final int getNumOfDay() {
		return NumOfDay;
	}

	public synchronized final void setNumOfDay(int numOfDay) {
		NumOfDay = numOfDay;
	}

	public synchronized final Double getTarget() {//Doanh số chỉ tiêu
		return Target;
	}

	public synchronized final void setTarget(Double target) {
		Target = target;
	}

	public synchronized final Double getAmount() {// Doanh số thầu
		return Amount;
	}

	public synchronized final void setAmount(Double amount) {
		Amount = amount;
	}

}
