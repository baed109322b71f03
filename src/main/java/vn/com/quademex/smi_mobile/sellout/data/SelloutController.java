/*
 * Keeps a local sellout log and a per-shop running total by year, month and weekday in step, and
 * builds reports from both. saveSellout and updateSellout save client rows. They then add or
 * subtract Quantity*Price in the matching SelloutByDayOfWeeks row, creating that row on first use.
 * reportByMonth and reportToday read those totals back, while listUpload and setStatus track the
 * upload state of client rows. All SQL is built by string concatenation and run through the
 * select, first, saveOrUpdate and execSQL methods inherited from DataContext.
 */
package vn.com.quademex.smi_mobile.sellout.data;

import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.data.DataContext;

public class SelloutController extends DataContext {
	/**
	 * Returns waiting rows for every shop, since the query has no ShopId filter.
	 */
	public List<SelloutClientInfo> listUpload() {
		return select(SelloutClientInfo.class, "SELECT * FROM SelloutClients WHERE Status=0");
	}

	public boolean saveSellout(SelloutClientInfo sellout) {
		// The weekday total is touched only when this save succeeds, and the returned flag
		// reflects only this save, not the save of the total.
		boolean result = saveOrUpdate(sellout);
		if (result) {
			// Cập nhật doanh số trong ngày
			Calendar calendar = DateTime.getCalendar();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTimeInMillis(sellout.getTime());
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so January becomes 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			// DAY_OF_WEEK gives Sunday 1 through Saturday 7; subtracting 1 and mapping 0 to 7
			// yields Monday 1 through Sunday 7, so a Sunday sale lands in DayOfWeek 7.
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek == 0)
				dayOfWeek = 7;
			int shopId = sellout.getShopId();
			List<SelloutByDayOfWeekInfo> list = select(SelloutByDayOfWeekInfo.class,
					"SELECT * FROM SelloutByDayOfWeeks WHERE ShopId=" + shopId + " AND Year=" + year + " AND Month="
							+ month + " AND DayOfWeek=" + dayOfWeek);
			// With no row yet for this shop, year, month and weekday, a new one starts with Amount
			// equal to this sale alone: Quantity 3 at Price 50000 gives 150000, and a null Price
			// counts as 0.
			if (list == null || list.size() == 0) {
				SelloutByDayOfWeekInfo sd = new SelloutByDayOfWeekInfo();
				sd.setAmount(sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice()));
				sd.setDayOfWeek(dayOfWeek);
				sd.setMonth(month);
				sd.setNumOfDay(7);
				sd.setShopId(sellout.getShopId());
				sd.setYear(year);
				saveOrUpdate(sd);
			} else {
				// If several rows match, only the first is increased.
				SelloutByDayOfWeekInfo sd = list.get(0);
				sd.setAmount((sd.getAmount() == null ? 0 : sd.getAmount())
						+ sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice()));
				saveOrUpdate(sd);
			}
		}
		return result;
	}

	/**
	 * Cập nhật bảng giao dịch
	 */
	public boolean updateSellout(int shopId, String uId, Collection<SelloutClientInfo> list) {
		// Replaces every stored row carrying this UID with the given list. Old rows are subtracted
		// from their weekday totals and deleted, then the new rows are inserted and added to
		// today's total. A null list or a null byUID result returns false before anything changes,
		// while an empty existing list still goes on to insert.
		if (list == null)
			return false;
		List<SelloutClientInfo> l = byUID(shopId, uId);
		if (l == null)
			return false;
		// Each old row is taken off the total for the weekday of its own Time; if no such total
		// exists, a new one starts at minus that amount.
		for (SelloutClientInfo sellout : l) {// Giảm tổng số hiện tại
			Calendar calendar = DateTime.getCalendar();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTimeInMillis(sellout.getTime());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek == 0)
				dayOfWeek = 7;
			List<SelloutByDayOfWeekInfo> list2 = select(SelloutByDayOfWeekInfo.class,
					"SELECT * FROM SelloutByDayOfWeeks WHERE ShopId=" + shopId + " AND Year=" + year + " AND Month="
							+ month + " AND DayOfWeek=" + dayOfWeek);
			if (list2 == null || list2.size() == 0) {
				SelloutByDayOfWeekInfo sd = new SelloutByDayOfWeekInfo();
				sd.setAmount(-sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice()));
				sd.setDayOfWeek(dayOfWeek);
				sd.setMonth(month);
				sd.setNumOfDay(7);
				sd.setShopId(shopId);
				sd.setYear(year);
				saveOrUpdate(sd);
			} else {
				SelloutByDayOfWeekInfo sd = list2.get(0);
				sd.setAmount(((sd.getAmount() == null ? 0 : sd.getAmount())
						- sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice())));
				saveOrUpdate(sd);
			}
		}
		// byUID must read the old rows before this delete removes them; a null uId puts the
		// literal text null between the quotes.
		execSQL("DELETE FROM SelloutClients WHERE ShopId=" + shopId + " AND UID='"
				+ (uId == null ? null : uId.replace("'", "''")) + "'");
		for (SelloutClientInfo sellout : list) {// Tăng doanh số hiện tại
			// Each new row gets id 0, Time set to now and TimeUpload 0 before saving, so its sale
			// counts toward today's weekday total rather than the original date's.
			sellout.set_id(0);
			sellout.setTime(System.currentTimeMillis());
			sellout.setTimeUpload(0);
			saveOrUpdate(sellout);
			Calendar calendar = DateTime.getCalendar();
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTimeInMillis(sellout.getTime());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			if (dayOfWeek == 0)
				dayOfWeek = 7;
			List<SelloutByDayOfWeekInfo> list2 = select(SelloutByDayOfWeekInfo.class,
					"SELECT * FROM SelloutByDayOfWeeks WHERE ShopId=" + shopId + " AND Year=" + year + " AND Month="
							+ month + " AND DayOfWeek=" + dayOfWeek);
			if (list2 == null || list2.size() == 0) {
				SelloutByDayOfWeekInfo sd = new SelloutByDayOfWeekInfo();
				sd.setAmount(sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice()));
				sd.setDayOfWeek(dayOfWeek);
				sd.setMonth(month);
				sd.setNumOfDay(7);
				sd.setShopId(shopId);
				sd.setYear(year);
				saveOrUpdate(sd);
			} else {
				SelloutByDayOfWeekInfo sd = list2.get(0);
				sd.setAmount(((sd.getAmount() == null ? 0 : sd.getAmount())
						+sellout.getQuantity() * (sellout.getPrice() == null ? 0 : sellout.getPrice())));
				saveOrUpdate(sd);
			}
		}
		return true;
	}

	public List<SelloutClientInfo> reportByModel(int shopId, long start, long end) {
		// Start moves to 00:00:00.000 and end to 23:59:59.999 of their own days in the calendar's
		// zone, so both end dates are fully included.
		Calendar calendar = DateTime.getCalendar();
		calendar.setTimeInMillis(start);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		start = calendar.getTimeInMillis();

		calendar.setTimeInMillis(end);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		end = calendar.getTimeInMillis();

		// Returns one row per ProductCode and Price pair with Quantity summed; all other fields of
		// the results stay unset.
		List<SelloutClientInfo> list = select(SelloutClientInfo.class,
				"SELECT " + "so.ProductCode,so.Price,SUM(so.Quantity) AS Quantity FROM SelloutClients so "
						+ "WHERE ShopId=" + shopId + " AND Time>=" + start + " AND Time<=" + end + " "
						+ "GROUP BY so.ProductCode,so.Price");
		return list;
	}

	public List<SelloutClientInfo> reportByCustomer(int shopId, long start, long end) {
		Calendar calendar = DateTime.getCalendar();
		calendar.setTimeInMillis(start);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		start = calendar.getTimeInMillis();

		calendar.setTimeInMillis(end);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		end = calendar.getTimeInMillis();

		// Groups by UID and customer details, with Quantity holding summed Price*Quantity: 2 at
		// 10000 plus 1 at 5000 gives 25000. min(Status) is 0 if any row in the group is still 0,
		// and Time and TimeUpload take the latest values.
		List<SelloutClientInfo> list = select(SelloutClientInfo.class,
				"SELECT so.UID,so.CustomerName,so.CustomerMobile,so.CustomerAddress,min(so.Status) Status,"
						+ "max(so.TimeUpload) TimeUpload,MAX(so.Time) as Time,SUM(so.Price*so.Quantity) AS Quantity "
						+ "FROM SelloutClients so " + "WHERE ShopId=" + shopId + " AND Time>=" + start + " AND Time<="
						+ end + " GROUP BY so.UID,so.CustomerName,so.CustomerMobile,so.CustomerAddress");
		return list;
	}

	public List<SelloutClientInfo> byUID(int shopId, String uId) {
		// Nhân đôi dấu nháy đơn để giá trị UID không phá vỡ câu lệnh SQL
		return select(SelloutClientInfo.class, "SELECT * FROM SelloutClients WHERE ShopId=" + shopId + " AND UID='"
				+ (uId == null ? null : uId.replace("'", "''")) + "'");
	}

	public List<SelloutByDayOfWeekInfo> reportByDayOfWeek(int shopId) {
		// Year and month come from DateTime.getCalendar() without setting its time, and rows come
		// back ordered Monday to Sunday by DayOfWeek.
		Calendar calendar = DateTime.getCalendar();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		List<SelloutByDayOfWeekInfo> list = select(SelloutByDayOfWeekInfo.class,
				"SELECT DayOfWeek,NumOfDay,Target,Amount FROM SelloutByDayOfWeeks WHERE ShopId=" + shopId + " AND Year="
						+ year + " AND Month=" + month + " ORDER BY DayOfWeek");
		return list;
	}

	public SelloutByDayOfWeekInfo reportByMonth(int shopId) {
		Calendar calendar = DateTime.getCalendar();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		// Sums Target and Amount over all weekday rows of the month; returns null when there are
		// none.
		List<SelloutByDayOfWeekInfo> list = select(SelloutByDayOfWeekInfo.class,
				"SELECT ShopId,Year,Month,SUM(Target) as Target,SUM(Amount) as Amount FROM SelloutByDayOfWeeks WHERE ShopId="
						+ shopId + " AND Year=" + year + " AND Month=" + month
						+ " GROUP BY  ShopId,Year,Month");
		if (list == null || list.size() == 0)
			return null;
		return (SelloutByDayOfWeekInfo) list.get(0);
	}

	public SelloutByDayOfWeekInfo reportToday(int shopId) {
		Calendar calendar = DateTime.getCalendar();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek == 0)
			dayOfWeek = 7;
		// Target is divided by NumOfDay in SQL, so 700000 over 7 gives 100000. If no row exists
		// for today's weekday the method returns null even when today has sales.
		List<SelloutByDayOfWeekInfo> list = select(SelloutByDayOfWeekInfo.class,
				"SELECT ShopId,Year,Month,Target/NumOfDay as Target,Amount FROM SelloutByDayOfWeeks WHERE ShopId="
						+ shopId + " AND Year=" + year + " AND Month=" + month + " AND DayOfWeek=" + dayOfWeek
						+ " GROUP BY  ShopId,Year,Month");
		if (list == null || list.size() == 0)
			return null;
		SelloutByDayOfWeekInfo d = list.get(0);
		// Lấy doanh số thầu nóng
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long start = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		long end = calendar.getTimeInMillis();
		List<SelloutClientInfo> list1 = select(SelloutClientInfo.class, "SELECT "
				+ "SUM(so.Quantity*so.Price) AS Price "
				+ "FROM SelloutClients so WHERE ShopId=" + shopId + " AND Time>=" + start + " AND Time<=" + end);
		if (list1 != null && list1.size() != 0) {
			SelloutClientInfo sellout = list1.get(0);
			d.setAmount(sellout.getPrice());
		}
		return d;
	}

	public void setStatus(List<SelloutClientInfo> list, int status) {
		if (list != null && list.size() > 0) {
			for (SelloutClientInfo sellout : list) {
				sellout.setStatus(status);
				// Only status 2 sets TimeUpload to the current time; each item is saved
				// separately, and a null or empty list does nothing.
				if (status == 2)
					sellout.setTimeUpload(System.currentTimeMillis());
				saveOrUpdate(sellout);
			}
		}
	}

	public SelloutClientInfo getSelloutClientInfo(int shopId) {
		// Returns the shop's client row with the latest Time, as picked by first().
		return first(SelloutClientInfo.class,
				"select * from SelloutClients where ShopId = " + shopId + " order by Time desc");
	}
}
