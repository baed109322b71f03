/*
 * Opens the SQLite file used by most controllers and keeps its schema current. The no-argument
 * constructor names the file after the stored login name and, on every construction, adds the
 * columns and tables an older file may lack, so each controller built through it repeats these
 * checks. The String constructor opens a different file and skips them all. onDbCreate lists the
 * tables of a new file and onDbUpgrade adds or rebuilds tables by version; AppDbContext replaces
 * both, FileController extends onDbCreate.
 */
package vn.com.quademex.smi_mobile.data;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.attendants.data.ImageAttentdantInfo;
import vn.com.quademex.smi_mobile.attendants.data.ReportInDateInfo;
import vn.com.quademex.smi_mobile.base.ActiveMobileInfo;
import vn.com.quademex.smi_mobile.base.AudioInfo;
import vn.com.quademex.smi_mobile.base.CalGuideInfo;
import vn.com.quademex.smi_mobile.base.CallGuidePhoto;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.ProductInfo;
import vn.com.quademex.smi_mobile.base.ShopGradeInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeTopicInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultItemInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultPhotoInfo;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.display.data.DisplayInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayItemInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayProductInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultAttributeInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultPhotoInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultProductInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultProductRisInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisLogInfo;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.MarkerInformationResult;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.OOSReasonInfo;
import vn.com.quademex.smi_mobile.notify.NotifyInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileItemInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultItemInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultPhotoInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutByDayOfWeekInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.CheckDisplayShelfshare;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareInfo;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResultItems;
import vn.com.quademex.smi_mobile.surveys.data.SurveyAnswerInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultItemInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.DbContext;

public class DataContext extends DbContext {

	/**
	 * For prefix data and LoginName abc the string built is data_abc.me; a login that
	 * StringUtils.isEmpty reports empty gives data_base.me. The result goes through
	 * StringUtils.lowerCase before it is returned, and since the name depends on the login, each
	 * login name gets its own file.
	 */
	public static String getDbName(String prefix) {
		String u = Preferences.getString("LoginName");
		String name = prefix + "_" + ((StringUtils.isEmpty(u)) ? "base"
				: u) + ".me";
		return StringUtils.lowerCase(name);
	}

	public DataContext() {
		// The LoginName preference is read at each construction, so controllers built after it
		// changes open a different file.
		super(AppContext.getContext(), getDbName("data"),
				6);
		// Bring tables of older databases up to the current schema
		try {
			// Every step is attempted on each construction and guarded so one failure never stops
			// the later ones: the inner catch covers addColumn, the outer one existsColumn, and
			// both only print the stack trace.
			if (!existsColumn("ShelfShareResult", "UploadedTime")) {
				try {
					addColumn("ShelfShareResult", "UploadedTime", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (!existsColumn("SurveyResults", "CreatedTime")) {
				try {
					addColumn("SurveyResults", "CreatedTime", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (!existsColumn("SurveyResults", "UploadedTime")) {
				try {
					addColumn("SurveyResults", "UploadedTime", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (!existsColumn("MarkerResultInfo", "CreatedTime")) {
				try {
					addColumn("MarkerResultInfo", "CreatedTime", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (!existsColumn("MarkerResultInfo", "UploadedTime")) {
				try {
					addColumn("MarkerResultInfo", "UploadedTime", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// Creating MarkerInformationResult here rather than in onDbCreate or onDbUpgrade lets
			// files that already exist gain the table; a failure is printed and construction goes
			// on.
			createTable(MarkerInformationResult.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (!existsColumn("Products", "ParentCategory")) {
				try {
					addColumn("Products", "ParentCategory", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			if (!existsColumn("Surveys", "AllowCopy")) {
				try {
					addColumn("Surveys", "AllowCopy", "INT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// From this block on, addColumn failures are logged under ERRORADDTYPESA, while a
			// failing existsColumn produces no output at all.
			if (!existsColumn("MarketInfomation", "ReasonId")) {
				try {
					addColumn("MarketInfomation", "ReasonId", "INT");
				} catch (Exception ex) {
					Log.e("ERRORADDTYPESA", ex.getMessage());
				}
			}
		} catch (Exception ex1) {

		}
		try {
			if (!existsColumn("MarketInfomation", "ResultId")) {
				try {
					addColumn("MarketInfomation", "ResultId", "INT");
				} catch (Exception ex) {
					Log.e("ERRORADDTYPESA", ex.getMessage());
				}
			}
		} catch (Exception ex1) {

		}
		try {
			if (!existsColumn("MarketInfomation", "ModelType")) {
				try {
					addColumn("MarketInfomation", "ModelType", "TEXT");
				} catch (Exception ex) {
					Log.e("ERRORADDTYPESA", ex.getMessage());
				}
			}
		} catch (Exception ex1) {

		}

		try {
			if (!existsColumn("MarketInfomation", "Category")) {
				try {
					addColumn("MarketInfomation", "Category", "TEXT");
				} catch (Exception ex) {
					Log.e("ERRORADDTYPESA", ex.getMessage());
				}
			}
		} catch (Exception ex1) {

		}



		try {
			if (!existsColumn("SurveyAnswers", "Type")) {
				try {
					addColumn("SurveyAnswers", "Type", "TEXT");
				} catch (Exception ex) {
					Log.e("ERRORADDTYPESA", ex.getMessage());
				}
			}
		} catch (Exception ex1) {

		}
		// Unlike the blocks above, existsColumn is called outside any try from here through the
		// Shops check, so an exception it throws leaves the constructor; only addColumn failures
		// are silenced.
		if (!existsColumn("Surveys", "Position")) {
			try {
				addColumn("Surveys", "Position", "TEXT");
			} catch (Exception ex) {

			}
		}

		if (!existsColumn("FieldCoachingResultItems", "Comment")) {
			try {
				addColumn("FieldCoachingResultItems", "Comment", "TEXT");
			} catch (Exception ex) {

			}
		}
		// CallGuideController.GetListDemo filters on this column whenever chid is above zero.
		if (!existsColumn("CallGuide", "CategoryChildId")) {
			try {
				addColumn("CallGuide", "CategoryChildId", "INT");
			} catch (Exception ex) {

			}
		}
		if(!existsColumn("Notify", "NotifyType")){
			try{
				addColumn("Notify", "NotifyType", "TEXT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("Notify", "NotifyTypeName")){
			try{
				addColumn("Notify", "NotifyTypeName", "TEXT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("ShelfShareInfo", "CategoryId")){
			try{
				addColumn("ShelfShareInfo", "CategoryId", "INT");
			} catch (Exception ex){

			}
		}

		if(!existsColumn("ShelfShareInfo", "Orders")){
			try{
				addColumn("ShelfShareInfo", "Orders", "INT");
			} catch (Exception ex){

			}
		}

		if(!existsColumn("ShelfShareInfo", "OrderCompany")){
			try{
				addColumn("ShelfShareInfo", "OrderCompany", "INT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("ShelfShareInfo", "Question")){
			try{
				addColumn("ShelfShareInfo", "Question", "TEXT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("ShelfShareResult", "CategoryId")){
			try{
				addColumn("ShelfShareResult", "CategoryId", "INT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("ShelfShareResult", "EmployeeId")){
			try{
				addColumn("ShelfShareResult", "EmployeeId", "INT");
			} catch (Exception ex){

			}
		}
		if(!existsColumn("Shops", "WorkDate")){
			try{
				addColumn("Shops", "WorkDate", "INT");
			} catch (Exception ex){

			}
		}
		// These five share one try, so if one createTable throws, the ones after it are skipped
		// for this construction and tried again the next time a controller is built.
		try {
			createTable(ReportInDateInfo.class);
			createTable(OOSReasonInfo.class);
			createTable(CalGuideInfo.class);
			createTable(CallGuidePhoto.class);
			createTable(AudioInfo.class);
		}
		catch (Exception ex){

		}
		try{
			// ActiveMobileInfo and NotifyInfo each have their own try, so either can be created
			// when the other fails; EmployeeController.IsActiveMobile selects ActiveMobileInfo
			// rows.
			createTable(ActiveMobileInfo.class);
		}catch (Exception ex){

		}
		try{
			createTable(NotifyInfo.class);
		}catch (Exception ex){

		}
		try {
			createTable(ShopProfileItemInfo.class);
			createTable(ShopProfileResultInfo.class);
			createTable(ShopProfileResultPhotoInfo.class);
			createTable(ShopProfileResultItemInfo.class);
		}
		catch (Exception ex){

		}
		// As above, a failure on any table in this list skips the rest of it,
		// CheckDisplayShelfshare included.
		try {
			createTable(DisplayInfo.class);
			createTable(DisplayItemInfo.class);
			createTable(DisplayProductInfo.class);
			createTable(DisplayResultAttributeInfo.class);
			createTable(DisplayResultInfo.class);
			createTable(DisplayResultPhotoInfo.class);
			createTable(DisplayResultProductInfo.class);
			createTable(DisplayResultProductRisInfo.class);
			createTable(DisplayResultRisInfo.class);
			createTable(DisplayResultRisLogInfo.class);
			createTable(CheckDisplayShelfshare.class);
		}
		catch (Exception ex){

		}
		try {
			// The three ShelfShare tables are wrapped one by one, so each is attempted even if
			// another fails; failures are logged under logShelfshare.
			createTable(ShelfShareInfo.class);
		}
		catch (Exception ex){
			Log.d("logShelfshare", ex.toString());
		}
		try {
			createTable(ShelfShareResult.class);
		}
		catch (Exception ex){
			Log.d("logShelfshare", ex.toString());
		}
		try {
			createTable(ShelfShareResultItems.class);
		}
		catch (Exception ex){
			Log.d("logShelfshare", ex.toString());
		}

		try {
			// MenuV2Info and ImageAttentdantInfo are not in onDbCreate, so a new file gets these
			// tables only from these calls.
			createTable(MenuV2Info.class);
		}
		catch (Exception ex){
			Log.d("logMenu", ex.toString());
		}
		try {
			createTable(ImageAttentdantInfo.class);
		}
		catch (Exception ex){
		}
		//OOSReasonInfo
		try {
			// This runs after the block that creates OOSReasonInfo, so a table created moments
			// earlier is checked too; failures are printed.
			if (!existsColumn("OOSReasonInfo", "Category")) {
				try {
					addColumn("OOSReasonInfo", "Category", "TEXT");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try{
			if (!existsColumn("SelloutClients", "TimeUpload")) {
				try {
					// The type is written INTEGER here and INT elsewhere; SQLite gives both
					// integer affinity.
					addColumn("SelloutClients", "TimeUpload", "INTEGER");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public DataContext(String dbPrefix) {
		// The name is dbPrefix plus .base, with no login lookup and none of the checks above.
		// AppDbContext passes app, giving app.base, and FileController passes getDbName("files"),
		// giving a name such as files_abc.me.base.
		super(AppContext.getContext(), dbPrefix + ".base", 6);
	}

	@Override
	public void onDbCreate(SQLiteDatabase db) {
		// The base implementation runs before these tables are created. FileController calls this
		// method through super, so its file gets all of these tables as well; the Display,
		// ShelfShare and menu tables are not listed here and come only from the no-argument
		// constructor.
		super.onDbCreate(db);
		createTable(CalGuideInfo.class, db);
		createTable(CallGuidePhoto.class, db);
		createTable(AudioInfo.class, db);
		createTable(AttentdantInfo.class, db);
		createTable(ShopInfo.class, db);
		createTable(ShopGradeInfo.class, db);
		createTable(EmployeeCategoryInfo.class, db);
		createTable(MarketInfomationInfo.class, db);
		createTable(ProductInfo.class, db);
		createTable(SelloutClientInfo.class, db);

		createTable(SelloutByDayOfWeekInfo.class, db);

		createTable(SurveyInfo.class, db);
		createTable(SurveyQuestionInfo.class, db);
		createTable(SurveyAnswerInfo.class, db);
		createTable(SurveyResultInfo.class, db);
		createTable(SurveyResultItemInfo.class, db);

		createTable(FieldCoachingResultInfo.class, db);
		createTable(FieldCoachingResultItemInfo.class, db);
		createTable(FieldCoachingResultPhotoInfo.class, db);

		createTable(FieldCoachingActionInfo.class, db);
		createTable(FieldCoachingCheckListInfo.class, db);
		createTable(FieldCoachingEmployeeInfo.class, db);
		createTable(FieldCoachingEmployeeTopicInfo.class, db);
	}

	/**
	 * The branches for versions 3 to 5 run for every version an upgrade passes over; the later
	 * branches test only newVersion.
	 */
	@Override
	public void onDbUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDbUpgrade(db, oldVersion, newVersion);
		// Upgrading from 2 to 6 runs all three ranged branches, creating SelloutByDayOfWeekInfo,
		// the three survey tables and the two survey result tables, and then reaches the
		// newVersion 6 branch.
		if (oldVersion < 3 && newVersion >= 3) {
			createTable(SelloutByDayOfWeekInfo.class, db);
		}

		if (oldVersion < 4 && newVersion >= 4) {
			createTable(SurveyInfo.class, db);
			createTable(SurveyQuestionInfo.class, db);
			createTable(SurveyAnswerInfo.class, db);
		}

		if (oldVersion < 5 && newVersion >= 5) {
			createTable(SurveyResultInfo.class, db);
			createTable(SurveyResultItemInfo.class, db);
		}

		// Whenever the target is 6, MarketInfomationInfo is dropped and recreated whatever
		// oldVersion is, so its stored rows do not survive that upgrade.
		if (newVersion == 6) {
			dropTable(MarketInfomationInfo.class, db);
			createTable(MarketInfomationInfo.class, db);
		}

		// These run only when the target is 59 or 60, and one failing createTable silently skips
		// the rest; onDbCreate and the no-argument constructor also create the same three tables.
		if(newVersion == 59 || newVersion == 60){
			try {
				createTable(CalGuideInfo.class, db);
				createTable(CallGuidePhoto.class, db);
				createTable(AudioInfo.class, db);
			}
			catch (Exception ex){

			}
		}
	}
}
