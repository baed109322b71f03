/*
 * Builds SQL text for the MarketInfomation, MarkerResultInfo and OOSReasonInfo tables and runs it
 * through the inherited DataContext select, first, execSQL and update methods. Audit targets are
 * listed per shop and category, filtered on the Business flag. Their Status is then set row by
 * row, and rows with Status 1 are collected for upload with product code and prices cleared.
 * Result records are read by shop, category and audit date or by _id, and are marked with status 2
 * and an upload time. Numeric arguments are concatenated directly; only the free-text arguments go
 * through escapeSql.
 */
package vn.com.quademex.smi_mobile.marketinfomation.data;

import java.util.List;

import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.OOSReasonInfo;

public class MarketInfomationController extends DataContext {

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Matches Category exactly; escaping keeps a quote inside the literal, so a category such as
     * Men's is sent as 'Men''s'.
     */
    public List<OOSReasonInfo> getListOOSReason(String category){
        return super.select(OOSReasonInfo.class, "select * from OOSReasonInfo o where Category = \'" + escapeSql(category) + "\'");
    }

    /**
     * Every target of the shop and category whatever its Business value, in _id order.
     */
    public List<MarketInfomationInfo> listMarketTarget(int shopId, int categoryId){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " ORDER BY _id");
    }

    /**
     * Same as listMarketTarget but keeps only rows with Business = 1.
     */
    public List<MarketInfomationInfo> listMarketTargetV2(int shopId, int categoryId){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " AND Business = 1 ORDER BY _id");
    }

    /**
     * Also keeps rows whose SValue is -1 even when Business is not 1.
     */
    public List<MarketInfomationInfo> listMarketTargetDisplay(int shopId, int categoryId){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " AND (Business = 1 OR SValue = -1)  ORDER BY _id");
    }

    /**
     * Business 0 or null; ModelType = 'C' yields 1 for model C rows and 0 for others, so sorting
     * it descending puts model C rows first.
     */
    public List<MarketInfomationInfo> listMarketTargetNotDisplay(int shopId, int categoryId){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " AND (Business = 0 or Business is null) ORDER BY ModelType = 'C' desc");
    }
    /**
     * Same Business filter as listMarketTargetNotDisplay, narrowed to rows whose ModelType is C.
     */
    public List<MarketInfomationInfo> listMarketTargetNotDisplayModelC(int shopId, int categoryId){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " AND (Business = 0 or Business is null) and (ModelType IS NOT NULL AND ModelType = \'C\') ORDER BY ModelType = 'C' desc");
    }

    /**
     * Returns the first matching row; an empty result makes get(0) throw, and the catch turns
     * that, or any query failure, into null.
     */
    public MarkerInformationResult makerResultByShopAndCategory(int shopId, int categoryId, int auditDate){
        String sql = "select * from MarkerResultInfo r where r.ShopId = " + shopId + " and r.CategoryId=" + categoryId + " and r.AuditDate = " + auditDate;
        List<MarkerInformationResult> results;
        try{
            results = super.select(MarkerInformationResult.class, sql);
            return results.get(0);
        }catch (Exception ex){
            return null;
        }

    }

    /**
     * Same lookup by primary key _id, with the same null result when nothing matches or the query
     * throws.
     */
    public MarkerInformationResult makerResultByShopAndCategory(long id){
        String sql = "select * from MarkerResultInfo r where r._id = " + id;
        List<MarkerInformationResult> results;
        try{
            results = super.select(MarkerInformationResult.class, sql);
            return results.get(0);
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * All results of the shop and category, newest CreatedTime first; null only when select
     * throws.
     */
    public List<MarkerInformationResult> makerResultByShopAndCategory(int shopId, int categoryId){
        String sql = "select * from MarkerResultInfo r where r.ShopId = " + shopId + " and r.CategoryId=" + categoryId + " order by r.CreatedTime desc";
        List<MarkerInformationResult> results;
        try{
            results = super.select(MarkerInformationResult.class, sql);
            return results;
        }catch (Exception ex){
            return null;
        }

    }

    /**
     * Substring match, so "AB" becomes LIKE '%AB%'; here Business must equal 0, so rows with null
     * Business are not returned, unlike listMarketTargetNotDisplay.
     */
    public List<MarketInfomationInfo> listMarketTargetNotDisplayByCode(int shopId, int categoryId, String productCode){
        return super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation WHERE ShopId=" + shopId + " AND CategoryId=" + categoryId + " AND Business = 0 AND ProductCode like \'%"+ escapeSql(productCode) +"%\'  ORDER BY _id");
    }

    /**
     * Sets Business to 1 for one row, which moves it from the not-displayed lists into the
     * Business = 1 lists.
     */
    public void updateDisplay(long id, int display, int dValue){
        super.execSQL("UPDATE MarketInfomation SET Business = 1 WHERE _id=" + id);
    }

    /**
     * A null list returns at once and an empty list runs no statement; otherwise one UPDATE runs
     * per item, keyed by its _id.
     */
    public void setStatus(List<MarketInfomationInfo> data, int status){
        if(data == null){
            return;
        }
        for(MarketInfomationInfo item : data){
            super.execSQL("UPDATE MarketInfomation SET Status=" + status + " WHERE _id=" + item.get_id());
        }
    }

    /**
     * Sets status 2 and the current time in milliseconds on the object, then writes the whole
     * entity back; result must not be null.
     */
    public void setStatusResult(MarkerInformationResult result){
        result.setStatus(2);
        result.setUploadedTime(System.currentTimeMillis());
        super.update(result);
    }

    /**
     * Unlike makerResultByShopAndCategory, exceptions from first are not caught here; note the
     * argument order is shop, audit date, category.
     */
    public MarkerInformationResult getMarkerInformationResult(int shopId, int auditDate, int categoryId){
        return super.first(MarkerInformationResult.class, "select * from MarkerResultInfo where ShopId  = " + shopId + " and CategoryId = " + categoryId + " and AuditDate = " + auditDate);
    }

    public void setStatusResult(int status, long resultId){
        super.execSQL("UPDATE MarkerResultInfo SET Status=" + status + " WHERE _id=" + resultId);
    }

    /**
     * Rows with Status 1 from every shop; ProductCode, Price and MinPrice are cleared only on the
     * returned objects, and nothing is written back.
     */
    public List<MarketInfomationInfo> listUpload(){

        List<MarketInfomationInfo> informations = super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation mi WHERE mi.Status=1");

        if(informations != null){
            for(MarketInfomationInfo item : informations){
                item.setProductCode(null);
                item.setPrice(null);
                item.setMinPrice(null);
            }

        }
        return informations;

    }

    /**
     * Same clearing as listUpload, limited to one shop and category.
     */
    public List<MarketInfomationInfo> listUploadV2(int shopId, int categoryId){

        List<MarketInfomationInfo> informations = super.select(MarketInfomationInfo.class, "SELECT * FROM MarketInfomation mi WHERE mi.ShopId = " + shopId + " and mi.CategoryId = " + categoryId + " and Status = 1");

        if(informations != null){
            for(MarketInfomationInfo item : informations){
                item.setProductCode(null);
                item.setPrice(null);
                item.setMinPrice(null);
            }

        }
        return informations;

    }

    /**
     * Status 1 marks a result for this list; setStatusResult(result) sets 2, which drops it from
     * the list.
     */
    public List<MarkerInformationResult> getListMarkerResultUpload(){
        return super.select(MarkerInformationResult.class, "select * from MarkerResultInfo where Status = 1");
    }
}
