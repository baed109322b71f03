/*
 * Reads and writes the display-audit tables through the inherited first, select, saveOrUpdate and
 * execSQL helpers, building each query as a concatenated SQL string. The result loaders fetch one
 * DisplayResults row and then fill its photo, attribute and product lists with three child queries
 * keyed by the row's _id. saveResult works the other way: it saves the parent before the children,
 * which then take its _id as ResultId. The RIS methods follow the same parent-then-children
 * pattern for DisplayResultRis and DisplayResultProductRis. listUpload and listRisUpload pick rows
 * by the Status and Upload flags that setStatus and setUpload rewrite.
 */
package vn.com.quademex.smi_mobile.display.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.data.DataContext;

public class DisplayController extends DataContext {
    /**
     * Returns null when no DisplayResults row has this _id. Otherwise the photos, attributes and
     * products are loaded by the row's own _id, so the caller gets the whole result in one call.
     */
    public DisplayResultInfo ResultById(long id) {
        DisplayResultInfo obj = first(DisplayResultInfo.class, "SELECT * FROM DisplayResults WHERE _id="
                + id);
        if (obj != null) {
            obj.setPhotos(select(DisplayResultPhotoInfo.class,
                    "SELECT * FROM DisplayResultPhotos WHERE ResultId="
                            + obj.get_id()));
            obj.setAttributes(select(DisplayResultAttributeInfo.class,
                    "SELECT * FROM DisplayResultAttributes WHERE ResultId="
                            + obj.get_id()));
            obj.setProducts(select(DisplayResultProductInfo.class,
                    "SELECT * FROM DisplayResultProducts WHERE ResultId="
                            + obj.get_id()));
        }
        return obj;
    }

    /**
     * Takes the newest Status 0 row for the shop and category, because of ORDER BY Time DESC and
     * taking the first row. Children are loaded as in ResultById, and null means nothing matched.
     * CategoryId is compared as a quoted literal, e.g. CategoryId='5'.
     */
    public DisplayResultInfo lastResult(int shopId, int category) {
        DisplayResultInfo obj = first(DisplayResultInfo.class, "SELECT * FROM DisplayResults WHERE Status = 0 AND ShopId="
                + shopId + " AND CategoryId='" + category + "' ORDER BY Time DESC");
        if (obj != null) {
            obj.setPhotos(select(DisplayResultPhotoInfo.class,
                    "SELECT * FROM DisplayResultPhotos WHERE ResultId="
                            + obj.get_id()));
            obj.setAttributes(select(DisplayResultAttributeInfo.class,
                    "SELECT * FROM DisplayResultAttributes WHERE ResultId="
                            + obj.get_id()));
            obj.setProducts(select(DisplayResultProductInfo.class,
                    "SELECT * FROM DisplayResultProducts WHERE ResultId="
                            + obj.get_id()));
        }
        return obj;
    }

    /**
     * Lists photos of today's results for a shop and category as FileInfo rows. ImageUrl is
     * aliased to FilePath and ImageTime to DateModified so the columns line up with FileInfo's
     * names.
     */
    public List<FileInfo> listPhoto(int shopId, String category) {
        Calendar c = DateTime.getCalendar();
        // t1 is built from today's year, month and day, and t2 from the same fields after adding
        // one day. The query keeps Time>=t1 and Time<t2. Calendar.add rolls the month and year
        // over, e.g. 31 Dec becomes 1 Jan of the next year.
        long t1 = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DATE, 1);
        long t2 = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        return select(
                FileInfo.class,
                "SELECT drp.ImageUrl AS FilePath,drp.ImageTime as DateModified,drp.Latitude,drp.Longitude,drp.Accuracy FROM DisplayResultPhotos drp "
                        + "INNER JOIN  DisplayResults dr ON drp.ResultId=dr._id WHERE "
                        + "dr.ShopId="
                        + shopId
                        + " AND dr.Category='"
                        + escapeLiteral(category)
                        + "' AND Time>="
                        + t1
                        + " AND Time<"
                        + t2
                        + " ORDER BY Time DESC");
    }

    /**
     * All Displays rows of one category, in Id order.
     */
    public List<DisplayInfo> getDisplay(int categoryId) {
        return select(DisplayInfo.class,
                "SELECT * FROM Displays WHERE CategoryId=" + categoryId
                        + " ORDER BY Id");
    }

    /**
     * Distinct Model and Value pairs for the shop and category whose Value contains C anywhere,
     * since LIKE '%C%' matches at any position. Results are sorted by Value.
     */
    public List<DisplayProductInfo> listRIS(int category, int shopId) {
        return select(
                DisplayProductInfo.class,
                "SELECT DISTINCT Model,Value FROM DisplayProducts WHERE Category="
                        + "'"
                        + category
                        + "' AND ShopId="
                        + shopId
                        + "  and [Value] like '%C%'  ORDER BY [Value]");
    }

    /**
     * Looks up the DisplayResultRis header for one category, shop and RisDate. When several rows
     * match, the first row returned is used, and null means none exists.
     */
    public DisplayResultRisInfo RIS(String category, int shopId, int date) {
        String sql = "select * from DisplayResultRis dri where dri.ShopId="
                + shopId + " and Category='" + escapeLiteral(category) + "' and RisDate="
                + date + "";
        List<DisplayResultRisInfo> re = new ArrayList<DisplayResultRisInfo>();
        re = select(DisplayResultRisInfo.class, sql);
        // The check covers both a null result from select and an empty list.
        if (re != null && re.size() > 0) {
            return re.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the distinct Category values found in the shop's DisplayProducts rows, each mapped
     * into a DisplayResultRisInfo whose only selected column is Category.
     */
    public List<DisplayResultRisInfo> RIS_ListCate(int shopId, int date) {
        String sql = "select distinct dri.Category from DisplayProducts dri where dri.ShopId="
                + shopId + "";
        List<DisplayResultRisInfo> re = new ArrayList<DisplayResultRisInfo>();
        re = select(DisplayResultRisInfo.class, sql);
        return re;
    }

    /**
     * Lists the distinct CateChild values under one category. They are aliased as Category so they
     * land in DisplayResultRisInfo's Category field.
     */
    public List<DisplayResultRisInfo> RIS_ListCateChild(int shopId,
                                                        String category) {
        String sql = "select distinct dri.CateChild Category from DisplayProducts dri where dri.ShopId="
                + shopId + " and Category ='" + escapeLiteral(category) + "'";
        List<DisplayResultRisInfo> re = new ArrayList<DisplayResultRisInfo>();
        re = select(DisplayResultRisInfo.class, sql);
        return re;
    }

    /**
     * Saves the header, then reads it back by category, shop and RisDate to get its _id, and
     * stamps that _id as ResultId on each product line before saving it. The read-back relies on
     * those three values naming one row; if more match, RIS returns the first.
     */
    public void RIS_Save(DisplayResultRisInfo obj,
                          List<DisplayResultProductRisInfo> pris) {
        saveOrUpdate(obj);
        DisplayResultRisInfo temp = this.RIS(obj.getCategory(), obj.getShopId(),
                obj.getRisDate());
        for (DisplayResultProductRisInfo prisItem : pris) {
            prisItem.setResultId(temp.get_id());
            saveOrUpdate(prisItem);
        }
    }

    /**
     * Normalises the category before the lookup. Anything containing AV becomes AV, then anything
     * still containing DA becomes DA; e.g. AV-TV gives AV, XDAY gives DA, and AVDA gives AV
     * because the AV check runs first. Returns the first matching log row for the shop, or null.
     */
    public DisplayResultRisLogInfo RISLog(String category, int shopId) {
        String cateNew = category;
        if (category.contains("AV")){
            cateNew  = "AV";
        }
        String sql = "select * from DisplayResultRisLog dri where dri.ShopId="
                + shopId + " and Category='" + escapeLiteral(cateNew.contains("DA") ?"DA":cateNew) + "' ";
        List<DisplayResultRisLogInfo> re = new ArrayList<DisplayResultRisLogInfo>();
        re = select(DisplayResultRisLogInfo.class, sql);
        if (re != null && re.size() > 0) {
            return re.get(0);
        } else {
            return null;
        }
    }

    /**
     * Like listRIS, but without the Value filter, and it also returns Quantity and CateChild,
     * mapped onto DisplayResultProductRisInfo. DISTINCT applies to the whole selected row, so one
     * model with two different quantities gives two rows.
     */
    public List<DisplayResultProductRisInfo> listRISV2(String category,
                                                       int shopId) {
        return select(
                DisplayResultProductRisInfo.class,
                "SELECT DISTINCT Model,Value,Quantity,Model,CateChild FROM DisplayProducts WHERE Category="
                        + "'"
                        + escapeLiteral(category)
                        + "' AND ShopId="
                        + shopId
                        + "  ORDER BY [Value]");
    }

    /**
     * Product lines stored under one RIS header, whose _id RIS_Save wrote as ResultId, ordered by
     * Value.
     */
    public List<DisplayResultProductRisInfo> listProductRISByID(long id) {
        return select(
                DisplayResultProductRisInfo.class,
                "select * from  DisplayResultProductRis where ResultId=" + id +
                        " ORDER BY [Value]");
    }

    /**
     * Items of one display, sorted by ItemOrder. A null id becomes the text null through
     * concatenation, giving DisplayId=null, which in SQL matches no row.
     */
    public List<DisplayItemInfo> getDisplayItems(Integer id) {
        String ID = id + "";
        return select(DisplayItemInfo.class,
                "SELECT * FROM DisplayItems WHERE DisplayId=" + ID
                        + " ORDER BY ItemOrder");
    }

    /**
     * Removes photos of one result that match either the photo _id or the stored path, so a photo
     * can be deleted by path when its _id is not known. The parentheses keep both alternatives
     * inside the ResultId condition.
     */
    public void deletePhoto(Long resultId, long photoId, String path) {
        execSQL("DELETE FROM "
                + "[DisplayResultPhotos] WHERE ResultId="
                + resultId + " AND"
                + "(_id=" + photoId + " OR ImageUrl='" + escapeLiteral(path) + "')");
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
     * becomes it''s. A null argument goes through String.valueOf and becomes the text null rather
     * than throwing.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Saves the result before its children so they can take obj.get_id() as their ResultId.
     * Attribute, photo and product lists that are null are skipped.
     */
    public void saveResult(DisplayResultInfo obj) {
        saveOrUpdate(obj);
        if (obj.getAttributes() != null)
            for (DisplayResultAttributeInfo attribute : obj.getAttributes()) {
                attribute.setResultId(obj.get_id());
                saveOrUpdate(attribute);
            }
        if (obj.getPhotos() != null)
            for (DisplayResultPhotoInfo photo : obj.getPhotos()) {
                photo.setResultId(obj.get_id());
                saveOrUpdate(photo);
            }
        if (obj.getProducts() != null)
            for (DisplayResultProductInfo product : obj.getProducts()) {
                product.setResultId(obj.get_id());
                saveOrUpdate(product);
            }
    }

    /**
     * Every result for a shop and category, newest Time first, without child lists.
     */
    public List<DisplayResultInfo> listResult(int shopId, int categoryId) {
        return select(DisplayResultInfo.class,
                "SELECT * FROM DisplayResults WHERE ShopId=" + shopId +
                        " and CategoryId=" + categoryId + "" +
                        " ORDER BY Time DESC");
    }

    /**
     * Results whose Status is 1. Their child lists are not loaded.
     */
    public List<DisplayResultInfo> listUpload() {
        return select(DisplayResultInfo.class,
                "SELECT * FROM DisplayResults WHERE Status=1");
    }

    /**
     * Writes Status straight to the table. Objects already loaded keep their old value.
     */
    public void setStatus(long id, int status) {
        execSQL("UPDATE DisplayResults SET Status=" + status + " WHERE _id="
                + id);
    }

    /**
     * RIS headers whose Upload flag is 0. Their product lines are not loaded.
     */
    public List<DisplayResultRisInfo> listRisUpload() {
        return select(DisplayResultRisInfo.class,
                "SELECT * FROM DisplayResultRis WHERE Upload=0");
    }

    /**
     * Writes the Upload flag straight to the table, which moves the row into or out of
     * listRisUpload's Upload=0 set.
     */
    public void setUpload(long id, int upload) {
        execSQL("UPDATE DisplayResultRis SET Upload=" + upload + " WHERE _id="
                + id);
    }

}
