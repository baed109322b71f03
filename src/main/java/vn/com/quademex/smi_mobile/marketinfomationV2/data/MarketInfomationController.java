/*
 * Runs SQL against the MarketInfomation table for MarketInfomationInfo rows through the
 * DataContext helpers select and execSQL. setStatus writes a status per row. listUpload reads back
 * the rows whose Status is 1, so setStatus(list, 1) marks rows for it to pick up.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2.data;

import java.util.Iterator;
import java.util.List;

import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;

public class MarketInfomationController extends DataContext {
	
	/**
	 * Both filters are ints joined straight into the SQL, so no quoting is needed; rows come back
	 * in _id order.
	 */
	public List<MarketInfomationInfo> listMarketTarget(int ShopId,int CategoryId){
		return select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId="+ShopId+" AND CategoryId="+CategoryId+" ORDER BY _id");
	}
	
	/**
	 * A null list does nothing. Otherwise one UPDATE runs per item, keyed by its _id, so three
	 * items issue three statements.
	 */
	public void setStatus(List<MarketInfomationInfo> listHSShares, int status) {
		if (listHSShares == null)
			return;
		for (Iterator<MarketInfomationInfo> iterator = listHSShares.iterator(); iterator
				.hasNext();) {
			MarketInfomationInfo info = (MarketInfomationInfo) iterator.next();
			String sqlUpdate = "UPDATE MarketInfomation SET Status="+status+" WHERE _id="+info.get_id();
			execSQL(sqlUpdate);
		}
		
	}
	/**
	 * After the select, ProductCode, Price and MinPrice are cleared on the returned objects only;
	 * the method writes nothing back. A null result is returned as is.
	 */
	public List<MarketInfomationInfo> listUpload() {
		List<MarketInfomationInfo> list = select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation mi WHERE mi.Status=1");
		
		if(list!=null)
		for (MarketInfomationInfo marketInfomationInfo : list) {
			marketInfomationInfo.setProductCode(null);
			marketInfomationInfo.setPrice(null);
			marketInfomationInfo.setMinPrice(null);
			
			
			
		}
		
		return list;
	}

}
