/*
 * Reads and writes attendance records in the local database through the select, first, insert and
 * execSQL helpers inherited from DataContext, and checks whether a shop's required reports for a
 * day are still outstanding before checkout. The three shop queries build the same half-open
 * window from the start of today to the start of tomorrow and return rows newest first. listUpload
 * and setStatus work as a pair: rows with Status 0 are handed out for sending, and the caller then
 * changes their Status by _id. verifyReport combines a ReportInDates row, menu entries, surveys
 * and results fetched from other controllers through AppContext into a single message.
 */
package vn.com.quademex.smi_mobile.attendants.data;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.StringUtils;

public class AttendantController extends DataContext {
    /**
     * Returns every attendance row of shopId stamped today, newest first; the upper bound is
     * exclusive, so a row stamped exactly at the next midnight counts as tomorrow.
     */
    public List<AttentdantInfo> byShop(int shopId) {
        Calendar c = DateTime.getCalendar();

        // The window is built from year, month and day only, so the time of day is dropped;
        // Calendar.add rolls over month and year, e.g. 31 January gives an end of 1 February.
        long beginDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // This mutates c, so c must be read for beginDate before this line and cannot be reused as
        // "today" afterwards.
        c.add(Calendar.DATE, 1);
        long endDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        return select(AttentdantInfo.class,
                "SELECT * FROM Attentdants WHERE ShopId=" + shopId + " AND AttendantTime >= " + beginDate + " AND AttendantTime<" + endDate
                        + " ORDER BY AttendantTime DESC");
    }

    /**
     * Same day window as byShop, but LIMIT 1 keeps only the newest row of today for the shop.
     */
    public AttentdantInfo lastAttendant(int shopId) {
        Calendar c = DateTime.getCalendar();

        long beginDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DATE, 1);
        long endDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        return first(AttentdantInfo.class,
                "SELECT * FROM Attentdants WHERE ShopId=" + shopId + " AND AttendantTime >= " + beginDate + " AND AttendantTime<" + endDate
                        + " ORDER BY AttendantTime DESC LIMIT 1");
    }

    /**
     * Narrows lastAttendant's query by AttendantType, e.g. type AttentdantInfo.OUT (2) gives
     * today's latest check-out for the shop.
     */
    public AttentdantInfo AttendantByType(int shopId, int type) {
        Calendar c = DateTime.getCalendar();

        long beginDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        c.add(Calendar.DATE, 1);
        long endDate = DateTime.getTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        return first(AttentdantInfo.class,
                "SELECT * FROM Attentdants WHERE ShopId=" + shopId + " AND AttendantTime >= " + beginDate + " AND AttendantTime<"
                        + endDate + " AND AttendantType=" + type + " ORDER BY AttendantTime DESC LIMIT 1");
    }

    /**
     * Has no shop or date filter, so rows with Status 0 from earlier days are returned too.
     */
    public List<AttentdantInfo> listUpload() {
        return select(AttentdantInfo.class, "SELECT * FROM Attentdants WHERE Status=0 ORDER BY AttendantTime DESC");
    }

    /**
     * Any status other than 0 removes the row from listUpload's result.
     */
    public void setStatus(long id, int status) {
        execSQL("UPDATE Attentdants SET Status=" + status + " WHERE _id=" + id);
    }

    /**
     * Every row is deleted before the insert, and GetCameraPhoto reads the first row without ORDER
     * BY, so clearing first is what lets it return the path just saved.
     */
    public void UpdateCameraPhoto(String CameraPh) {
        execSQL("delete from  ImageAttentdant");
        ImageAttentdantInfo info = new ImageAttentdantInfo();
        info.setImagePath(CameraPh);
        insert(info);
    }

    /**
     * Returns an empty string rather than null when no photo row exists.
     */
    public String GetCameraPhoto() {
        ImageAttentdantInfo tempInfoPh = first(ImageAttentdantInfo.class, "select * from ImageAttentdant");
        return tempInfoPh != null ? tempInfoPh.getImagePath() : "";
    }

    /**
     * Returns null when the shop has no ReportInDates row for category type and WorkDate day, when
     * none of its listed ids match a menu entry, or when every matched report is done; otherwise
     * returns a fixed prompt followed by one line per unfinished report. Only the first matching
     * ReportInDates row is read.
     */
    public String verifyReport(int ShopId, int type, int day, String username) {
        List<ReportInDateInfo> reportInDateInfoList = select(ReportInDateInfo.class, "select * from ReportInDates where ShopId = " + ShopId + " and CategoryId = " + type + " and WorkDate = " + day);

        if (reportInDateInfoList != null && reportInDateInfoList.size() > 0) {
            List<MenuV2Info> infoList = select(MenuV2Info.class, "select * from Menu");

            // A null menu result becomes an empty list so survey entries can still be appended
            // below.
            if (infoList == null) {
                infoList = new ArrayList<>();
            }

            List<SurveyInfo> listSurvey = AppContext.getSurveyController().listSurveys(type, username);

            if (listSurvey != null && listSurvey.size() > 0) {
                // Each survey becomes a menu entry whose menu id is the survey id, so survey ids
                // listed in Report match the same way as static menu ids.
                for (SurveyInfo surveyInfo : listSurvey) {
                    infoList.add(new MenuV2Info((int) surveyInfo.getId(), surveyInfo.getSTitle(), surveyInfo.getSType(), Intents.SURVEY, "R.drawable.ic_attendant", (int) surveyInfo.getId()));
                }
            }

            if (infoList != null) {
                List<MenuV2Info>  listInfoShows = new ArrayList<>();

                // Entries are collected in the order their ids appear in Report; an id equal to
                // several entries' menu ids, such as a menu id that is also a survey id, adds each
                // of them. Integer.parseInt throws NumberFormatException on a non-numeric or empty
                // token.
                for (String report : ArrReport(reportInDateInfoList.get(0).getReport())) {
                    for (MenuV2Info info : infoList) {
                        if (info.getMenuId() == Integer.parseInt(report)) {
                            listInfoShows.add(info);
                        }
                    }
                }

                if (listInfoShows.size() > 0) {
                    String strReport = "";

                    for (MenuV2Info info : listInfoShows) {
                        if (info.getMenuIntent().equalsIgnoreCase(Intents.SURVEY)) {
                            SurveyResultInfo surveyInfo = AppContext.getSurveyController().getResult(ShopId, info.getMenuId());

                            // A survey is listed when it has no result, when its result started
                            // before today, or when it started today with a status other than 2; a
                            // result started today with status 2 is not listed.
                            if (surveyInfo == null || (surveyInfo != null && (DateTime.getTime(surveyInfo.getStartTime()) < DateTime.today() || (DateTime.getTime(surveyInfo.getStartTime()) == DateTime.today() && surveyInfo.getStatus() != 2)))) {
                                strReport += "- Báo cáo " + info.getMenuName() + "\n";
                            }
                        }

                        if (info.getMenuIntent().equalsIgnoreCase(Intents.MARKETPRICE_EDITORV2)) {
                            // The market result is looked up by shop, day and category; anything
                            // without status 2 is listed.
                            MarkerInformationResult edit = AppContext.getMarketController().getMarkerInformationResult(ShopId, day, type);

                            if (edit == null || (edit != null && edit.getStatus() != 2)) {
                                strReport += "- Báo cáo " + info.getMenuName() + "\n";
                            }
                        }

                        if (info.getMenuIntent().equalsIgnoreCase(Intents.SELLOUT)) {
                            // The sellout result is looked up by shop only, not by day, so the
                            // date comparison below decides whether it belongs to today.
                            SelloutClientInfo client = AppContext.getSelloutController().getSelloutClientInfo(ShopId);

                            if (client == null || (client != null && DateTime.getTime(client.getTime()) < DateTime.today()) || (DateTime.getTime(client.getTime()) == DateTime.today() && client.getStatus() != 2)) {
                                strReport += "- Báo cáo " + info.getMenuName() + "\n";
                            }
                        }

                        // Shelf share is matched by a literal intent string, and its line is
                        // written without the prefix the other three branches add.
                        if (info.getMenuIntent().equalsIgnoreCase("smi_mobile.intent.action.SHELFSHARE_MAIN")) {
                            ShelfShareResult shelfShareResult = AppContext.getShelfShareController().getShelfShareResult(ShopId, day, type);

                            if (shelfShareResult == null || (shelfShareResult != null && shelfShareResult.getIsUpload() != 2)) {
                                strReport += "- " + info.getMenuName() + "\n";
                            }
                        }
                    }

                    // An empty or blank strReport means every matched report is done, so the
                    // method falls through to return null.
                    if (!StringUtils.IsNullOrWhiteSpace(strReport)) {
                        return "Các báo cáo trong ngày chưa đồng bộ lên hệ thống, bạn vẫn muốn check out chứ? \n" + strReport;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Drops the last character, then splits on ';'. For example "3;7;12;" gives {"3","7","12"}.
     * An empty Report (nothing outstanding) gives no ids.
     */
    public String[] ArrReport(String report) {
        if (StringUtils.IsNullOrWhiteSpace(report))
            return new String[0];
        // The final character is removed whatever it is, so Report must end with ';'; "3;12" would
        // give {"3","1"}.
        report = report.substring(0, report.length() - 1);

        // String.split drops trailing empty strings but keeps inner ones, e.g. "3;;7;" gives
        // {"3","","7"}.
        return report.split(";");
    }
}
