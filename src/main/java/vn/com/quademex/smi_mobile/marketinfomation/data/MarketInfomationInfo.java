/*
 * Maps one MarketInfomation row onto its fields through @Column, holding the audit values for one
 * product in one shop and category. From the same fields it derives what the audit screens show:
 * texts and colours for the price-to-price (P2P), out-of-stock (OOS) and display checks. A check
 * counts as part of the audit only when its field is non-null. Colour methods return Android
 * colour resource ids, except textColorModelC, which returns a parsed colour value. formatP2P
 * resolves ids through AppContext into a coloured Spannable, so that context must be set before it
 * is called.
 */
package vn.com.quademex.smi_mobile.marketinfomation.data;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("MarketInfomation")
public class MarketInfomationInfo extends EntityInfo {

    private static final long serialVersionUID = 4879928951275450664L;

    @Column private long Id;
    @Column private int CategoryId;
    @Column private int ProductId;
    @Column private int ShopId;
    @Column private String ProductCode;
    @Column private String Category;
    /**
     * Boolean so it can be null; the controller filters on 1, on 0 and on null separately.
     */
    @Column private Boolean Business;
    @Column private Double Price;
    @Column private Double MinPrice;

    /**
     * The controller sets this, and rows with Status 1 are picked for upload; formatColor shows a
     * failing row with Status 1 in light blue instead of red.
     */
    @Column private Integer Status;

    //---CONTENT AUDIT---
    @Column private Integer DValue;
    /**
     * 1 or 2 means out of stock in formatOOS, backgroundOOS and formatColor; 0 is the only
     * in-stock value for notOOS; -1 rows are also listed by listMarketTargetDisplay.
     */
    @Column private Integer SValue;
    /**
     * Compared against Price truncated to int by formatP2P, formatColor and backgroundP2P.
     */
    @Column private Integer TagPrice;
    @Column private Integer DownPrice;
    @Column private String DownPriceDesc;
    @Column private Integer GiftPrice;
    @Column private String GiftPriceDesc;
    @Column private Integer Display;
    @Column private Integer P2P;
    @Column private Integer OOS;
    @Column private Long MarketTime;
    @Column private Boolean Promotion;
    @Column private Long PromotionStartDate;
    @Column private Long PromotionToDate;
    @Column private String Note;
    @Column private String ModelType;
    @Column private Integer ReasonId;

    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    @Column private long ResultId;

    public long getResultId() {
        return ResultId;
    }

    public void setResultId(long resultId) {
        ResultId = resultId;
    }

    public String getModelType() {
        return ModelType;
    }

    public void setModelType(String modelType) {
        ModelType = modelType;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public Integer getReasonId() {
        return ReasonId;
    }

    public void setReasonId(Integer reasonId) {
        ReasonId = reasonId;
    }

    public final synchronized Boolean getBusiness() {
        return Business;
    }

    public final synchronized void setBusiness(Boolean business) {
        Business = business;
    }

    public final synchronized long getId() {
        return Id;
    }

    public final synchronized void setId(long id) {
        Id = id;
    }

    public final synchronized int getCategoryId() {
        return CategoryId;
    }

    public final synchronized void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public final synchronized int getShopId() {
        return ShopId;
    }

    public final synchronized void setShopId(int shopId) {
        ShopId = shopId;
    }

    public final synchronized int getProductId() {
        return ProductId;
    }

    public final synchronized void setProductId(int productId) {
        ProductId = productId;
    }

    public final synchronized String getProductCode() {
        return ProductCode;
    }

    public final synchronized void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public final synchronized Double getPrice() {
        return Price;
    }

    public final synchronized void setPrice(Double price) {
        Price = price;
    }

    public final synchronized Double getMinPrice() {
        return MinPrice;
    }

    public final synchronized void setMinPrice(Double minPrice) {
        MinPrice = minPrice;
    }

    public final synchronized Integer getDisplay() {
        return Display;
    }

    public final synchronized void setDisplay(Integer display) {
        Display = display;
    }

    public final synchronized Integer getP2P() {
        return P2P;
    }

    public final synchronized void setP2P(Integer p2p) {
        P2P = p2p;
    }

    public final synchronized Integer getOOS() {
        return OOS;
    }

    public final synchronized void setOOS(Integer oos) {
        OOS = oos;
    }

    public final synchronized Long getMarketTime() {
        return MarketTime;
    }

    public final synchronized void setMarketTime(Long marketTime) {
        MarketTime = marketTime;
    }

    public final synchronized Integer getDValue() {
        return DValue;
    }

    public final synchronized void setDValue(Integer dValue) {
        DValue = dValue;
    }

    public final synchronized Integer getSValue() {
        return SValue;
    }

    public final synchronized void setSValue(Integer sValue) {
        SValue = sValue;
    }

    public final synchronized Integer getTagPrice() {
        return TagPrice;
    }

    public final synchronized void setTagPrice(Integer tagPrice) {
        TagPrice = tagPrice;
    }

    public final synchronized Integer getGiftPrice() {
        return GiftPrice;
    }

    public final synchronized void setGiftPrice(Integer giftPrice) {
        GiftPrice = giftPrice;
    }

    public final synchronized Boolean getPromotion() {
        return Promotion;
    }

    public final synchronized void setPromotion(Boolean promotion) {
        Promotion = promotion;
    }

    public final synchronized Long getPromotionStartDate() {
        return PromotionStartDate;
    }

    public final synchronized void setPromotionStartDate(Long promotionStartDate) {
        PromotionStartDate = promotionStartDate;
    }

    public final synchronized Long getPromotionToDate() {
        return PromotionToDate;
    }

    public final synchronized void setPromotionToDate(Long promotionToDate) {
        PromotionToDate = promotionToDate;
    }

    public final synchronized String getNote() {
        return Note;
    }

    public final synchronized void setNote(String note) {
        Note = note;
    }

    public final synchronized Integer getStatus() {
        return Status;
    }

    public final void setStatus(Integer status) {
        Status = status;
    }

    public final synchronized String getGiftPriceDesc() {
        return GiftPriceDesc;
    }

    public final synchronized void setGiftPriceDesc(String giftPriceDesc) {
        GiftPriceDesc = giftPriceDesc;
    }

    public final synchronized Integer getDownPrice() {
        return DownPrice;
    }

    public final synchronized void setDownPrice(Integer downPrice) {
        DownPrice = downPrice;
    }

    public final synchronized String getDownPriceDesc() {
        return DownPriceDesc;
    }

    public final synchronized void setDownPriceDesc(String downPriceDesc) {
        DownPriceDesc = downPriceDesc;
    }

    /**
     * Null when neither gift nor down price is set; otherwise TagPrice minus the larger of the
     * two, a missing one counting as 0, e.g. tag 100, gift 10, down 15 gives 85; a null TagPrice
     * gives 0.
     */
    public final synchronized Integer getActualPrice() {
        return GiftPrice == null && DownPrice == null ? null : (TagPrice != null ? TagPrice - Math.max(GiftPrice == null ? 0 : GiftPrice, DownPrice == null ? 0 : DownPrice) : 0);
    }

    //---VALIDATION DATA---
    public boolean IsDisplay(){
        return Display != null;
    }

    public boolean IsP2P(){
        return P2P != null;
    }

    public boolean IsOOS(){
        return OOS != null;
    }

    /**
     * True when no OOS check was recorded; otherwise only when SValue is exactly 0, so null or 1
     * give false.
     */
    public boolean notOOS(){
        return IsOOS() ? (SValue != null && SValue == 0) : true;
    }

    /**
     * Builds "tag part | down part" as whole percentages relative to Price, e.g. Price 200,
     * TagPrice 180: 180/200*1000 = 900, /10 = 90, -(100-90) gives "-10% | "; DownPrice 20: 160/200
     * gives "-20%", so the text is "-10% | -20%". The tag part stays "NO" in white unless the tag
     * is below Price.
     */
    public Spannable formatP2P(){
        String price = "NO | ";
        int tagColor = R.color.color_FFFFFF;
        int downColor = R.color.color_FFFFFF;
        int stopIdx;

        // With either price missing the text is "---", and indexOf("-")+3 is 3, so the red span
        // covers the whole string.
        if(TagPrice == null || Price == null){
            price = "---";
            tagColor = R.color.color_CC0000;
            Spannable output = new SpannableString(price);
            output.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(tagColor)), 0, price.indexOf("-") + 3, 0);
            return output;
        }
        if(getTagPrice() == null){
            price = "SPECIAL CASE";
            tagColor = R.color.color_CC0000;
            Spannable output = new SpannableString(price);
            output.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(tagColor)), 0, price.indexOf(" ") + 5, 0);
            return output;
        }

        // Price is truncated first, so Price 199.9 compares as 199 and a TagPrice of 199 is not
        // below it.
        if(getTagPrice() < Price.intValue()){
            // The cast truncates before the integer division by 10, so the percentage drops its
            // fraction.
            price = String.valueOf(-(100 - (int)((getTagPrice()/Price)*1000)/10)) + "% | ";
            tagColor = R.color.color_CC0000;
        }

        // The down part needs a positive DownPrice and uses TagPrice minus DownPrice against the
        // same Price.
        if(DownPrice != null && DownPrice > 0){
            price = price + String.valueOf(-(100 - (int)(((getTagPrice() - DownPrice)/Price)*1000)/10)) + "%";
            downColor = R.color.color_CC0000;
        }else{
            price = price + "NO";
            downColor = R.color.color_FFFFFF;
        }

        Spannable output = new SpannableString(price);
        // The tag colour spans the text before the bar and the down colour spans everything after
        // it.
        stopIdx = price.indexOf("|");
        output.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(tagColor)), 0, stopIdx, 0);
        output.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(downColor)), stopIdx+1, price.length(), 0);

        return output;
    }

    public String formatOOS(){
        // A null SValue and every value other than 1 or 2 show NO.
        return SValue != null ? (SValue == 1 || SValue == 2 ? "YES" : "NO") : "NO";
    }

    public String formatDisplay(){
        // A positive count is shown as a number, zero or a negative count as NO, and a missing
        // value as ---.
        return DValue != null ? (DValue > 0 ? String.valueOf(DValue) : "NO") : "---";
    }

    public int formatColor(){
        // Each failing check gives light_blue_400 when Status is 1 and red otherwise; a row that
        // fails none is light_blue_300.
        if(IsOOS() && SValue != null && (SValue == 1 || SValue == 2)){
            return  (Status != null && Status == 1) ? R.color.light_blue_400 : R.color.color_CC0000;
        }
        if(IsDisplay() && (DValue == null || DValue <= 0)){
            return  (Status != null && Status == 1) ? R.color.light_blue_400 : R.color.color_CC0000;
        }
        // Unlike backgroundP2P, DownPrice is not considered here.
        if(IsP2P() && Price != null && (TagPrice == null || TagPrice < Price.intValue())){
            return  (Status != null && Status == 1) ? R.color.light_blue_400 : R.color.color_CC0000;
        }
        return R.color.light_blue_300;
    }

    public int backgroundDisplay(){
        // Red under the same display condition that formatColor treats as failing.
        return (IsDisplay() && (DValue == null || DValue <= 0)) ? R.color.color_CC0000 : R.color.color_FFFFFF;
    }

    /**
     * Red only when Category is set and ModelType is C in either case; a null Category gives black
     * whatever the ModelType.
     */
    public int textColorModelC(){
        if (Category != null) {
            if(ModelType != null && ModelType.equalsIgnoreCase("C")){
                return Color.parseColor("#d50000");
            }else {
                return Color.parseColor("#000000");
            }
        }else {
            return Color.parseColor("#000000");
        }

    }

    public int backgroundOOS(){
        // Red under the same SValue 1 or 2 rule that formatOOS shows as YES.
        return (IsOOS() && SValue != null && (SValue == 1 || SValue == 2)) ? R.color.color_CC0000 : R.color.color_FFFFFF;
    }

    public int backgroundP2P(){
        if(IsP2P() && Price != null){
            // Also red when the price after the down price falls below Price, e.g. Price 100,
            // TagPrice 110, DownPrice 20 gives 90 < 100; TagPrice is null-checked first, so the
            // subtraction never unboxes a null TagPrice.
            return (TagPrice == null || TagPrice < Price.intValue() || (DownPrice != null && TagPrice - DownPrice < Price.intValue())) ? R.color.color_CC0000 : R.color.color_FFFFFF;
        }
        return R.color.color_FFFFFF;
    }

    public boolean notDisplay(){
        // Only null or 0 count; a negative DValue returns false here, even though formatDisplay
        // shows it as NO.
        return DValue == null || DValue == 0;
    }
}
