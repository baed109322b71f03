/*
 * Builds every server endpoint as a constant string by appending a relative path to ROOT. All
 * fields are computed once, when the class is initialized, so changing the smi.server system
 * property afterward does not change them. The paths fall into three groups: api/ routes, an
 * ApiHandler handler and PagesMobile pages. Several features have both an earlier upload path and
 * a 2021 variant.
 */
package vn.com.quademex.smi_mobile.core;

public class URLs {
    public static final String ROOT = System.getProperty("smi.server", "https://portal.example:1000/");
    /**
     * Path text is sent as written, case and spelling included, so changing a segment changes
     * which endpoint is requested.
     */
    public static final String LOGIN = ROOT + "api/account/login";
    public static final String LOGIN_CHANGEPASS = ROOT + "api/account/changepassword";
    public static final String EMPLOYEE_MENU = ROOT + "api/employee/menus";
    public static final String EMPLOYEE_ACTIVE_MOBILE = ROOT + "api/employee/ActiveMoblie";
    public static final String EMPLOYEE_QUERY = ROOT + "api/employee/OnlineQuery";
    public static final String EMPLOYEE_CHANGEPASSWORD = ROOT + "api/employee/changepassword";
    public static final String TIME = ROOT + "api/time/now";

    public static final String SHOPS = ROOT + "api/shops/byuser";
    public static final String SHOPS_REPORT = ROOT + "api/shops/verifyReport";
    public static final String SHOPS_GRADE = ROOT + "api/shops/grade";
    public static final String PRODUCTS = ROOT + "api/Products/list";
    public static final String MARKETINFOMATION = ROOT + "api/MarketInfomation/MarketByShop";
    public static final String LIST_OOS_REASON = ROOT + "api/MarketInfomation/listOOSReason";
    public static final String MARKETINFOMATION_UPLOAD = ROOT + "api/MarketInfomation/uploadv2";
    public static final String SURVEY_CHECK = ROOT + "api/Surveys/verify";
    public static final String SURVEY_DOWNLOAD = ROOT + "api/Surveys/Download";
    public static final String SURVEY_UPLOAD = ROOT + "api/Surveys/Upload";
    public static final String DISPLAY = ROOT + "api/displays/listdisplay";
    public static final String SHOPS_NOTIFY = ROOT + "api/shops/getnotify";
    public static final String DISPLAY_ITEMS = ROOT + "api/displays/listDisplayItems";
    public static final String DISPLAY_RIS = ROOT + "api/displays/listRIS";
    public static final String DISPLAY_UPLOAD = ROOT + "api/displays/upload";
    public static final String PRICE_MARKETPRICETARGET = ROOT + "api/Price/marketPriceTarget";
    public static final String SELLOUT_UPLOAD = ROOT + "api/Sellout/upload";
    public static final String DISPLAY_RESULT = ROOT + "api/MarketInfomation/getdisplaybyshop";
    public static final String ATTENDANT_UPLOAD = ROOT + "api/Attendant/upload";
    public static final String CALLGUIDE_ITEMS = ROOT + "api/callguide/getlist";
    public static final String UPLOAD_CALLGUIDE = ROOT + "api/callguide/upload";
    public static final String UPLOAD_VIDEOCOUNTER = ROOT + "api/callguide/videocounter";
    public static final String UPLOAD_IMAGE = ROOT + "api/Images/upload";
    /**
     * Unlike UPLOAD_IMAGE and UPLOAD_IMAGE2021, this points at a .ashx handler file under
     * ApiHandler rather than an api/ route.
     */
    public static final String UPLOAD_IMAGE_HANDLER = ROOT + "ApiHandler/UploadImage.ashx";
    public static final String PROMOTION_REASONS = ROOT + "api/promotions/listPromotionReasons";
    public static final String PROMOTION = ROOT + "api/promotions/listPromotion";
    public static final String PROMOTION_ITEMS = ROOT + "api/promotions/listPromotionItems";
    public static final String PROMOTION_UPLOAD = ROOT + "api/promotions/upload";
    public static final String COACHING_CHECKLISTS = ROOT + "api/coaching/listCheckLists";
    public static final String COACHING_ACTIONS = ROOT + "api/coaching/listActions";
    public static final String COACHING_EMPLOYEES = ROOT + "api/coaching/listEmployees";
    public static final String COACHING_UPLOAD = ROOT + "api/coaching/upload";

    /**
     * The 2021 variants sit beside the earlier routes rather than replacing them, so a feature can
     * reach both; check which one a caller uses before removing either.
     */
    public static final String COACHING_UPLOAD2021 = ROOT + "api/coaching/upload2021";

    public static final String ATTENDANT_UPLOAD2021 = ROOT + "api/Attendant/upload2021";
    public static final String EMPLOYEE_CATEGORIES = ROOT + "api/employee/categories";

    public static final String ATTENDANT_REPORT = ROOT + "api/Attendant/report";

    public static final String ATTENDANT_REPORT_BY_EMPLOYEE = ROOT + "api/Attendant/ReportByEmployee";

    public static final String DISPLAY_UPLOAD2021 = ROOT + "api/displays/upload2021";
    public static final String SELLOUT_UPLOAD2021 = ROOT + "api/Sellout/upload2021";
    public static final String MARKETINFOMATION_UPLOAD2021 = ROOT + "api/MarketInfomation/upload2021";
    public static final String SURVEY_UPLOAD2021 = ROOT + "api/Surveys/upload2021";

    /**
     * This path has no api/ prefix, so it resolves directly under ROOT, unlike
     * COACHING_REPORTBYTOPICS below.
     */
    public static final String COACHING_REPORT= ROOT + "coaching/reportByEmployee";

    public static final String COACHING_REPORTBYTOPICS= ROOT + "api/coaching/reportByTopics";

    /**
     * The SHELFSHARE fields point to the SheftShare route; the field names and the path segment
     * differ, and only the path is sent.
     */
    public static final String GETLIST_SHELFSHARE = ROOT + "api/SheftShare/SheftShareInfo_GetList";

    public static final String SHELFSHARE_UPLOAD2021 = ROOT + "api/SheftShare/upload2021";

    public static final String SHELFSHARE_UPLOAD = ROOT + "api/SheftShare/UploadSOS";

    public static final String AUDITING_UPLOAD = ROOT + "api/auditing/upload";

    public static final String POSM_PRODUCTS = ROOT + "api/posm/listProducts";
    public static final String POSM_UPLOAD = ROOT + "api/posm/upload";

    public static final String SHOPPROFILE_UPLOAD = ROOT + "api/ShopProfile/upload";
    public static final String SHOPPROFILE_LIST = ROOT + "api/ShopProfile/lists";

    public static final String UPLOAD_IMAGE2021 = ROOT + "api/Images/upload2021";

    /**
     * These are .aspx page addresses under PagesMobile rather than api/ routes.
     */
    public static final String DISPLAYMOBILE = ROOT + "PagesMobile/DisplayMobile.aspx";
    public static final String EMPLOYEE_OFF = ROOT + "PagesMobile/EmployeeOff.aspx";
    public static final String RSPROFILE = ROOT + "PagesMobile/psprofile.aspx";
    public static final String FIELD_COACHING = ROOT + "PagesMobile/FieldCoachingComment.aspx";
    public static final String PAYSLIP = ROOT + "PagesMobile/Payslips.aspx";

    /**
     * Plain URL with no query; any parameters are added by the caller, for example through
     * ParamInfo.getFullUrl, which appends "?" and the pairs.
     */
    public static final String SELLOUT_REPORTBYDAYOFWEEK = ROOT + "api/Sellout/ReportByDayOfWeek";

}
