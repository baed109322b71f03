/*
 * Serves as the app-wide registry of controllers and shared helpers, kept in static fields so any
 * class can reach them through the static getters. afterCreate runs on the EngineContext instance
 * and builds one of each controller, the database context and the image loader; until it runs, the
 * getters that read stored fields return null. resetApp swaps in new controllers and a new image
 * loader but keeps the existing AppDbContext. The user helpers build a new UserController on every
 * call instead of using a stored one.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.attendants.data.AttendantController;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingController;
import vn.com.quademex.smi_mobile.data.AppDbContext;
import vn.com.quademex.smi_mobile.data.FileController;
import vn.com.quademex.smi_mobile.data.MenuController;
import vn.com.quademex.smi_mobile.data.ShelfShareController;
import vn.com.quademex.smi_mobile.data.UserController;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationController;
import vn.com.quademex.smi_mobile.sellout.data.SelloutController;
import vn.com.quademex.smi_mobile.surveys.data.SurveyController;
import vn.com.welrinix.library.Builder;
import vn.com.welrinix.library.EngineContext;
import vn.com.welrinix.library.core.ImageLoader;

public class AppContext extends EngineContext {
	private static AppDbContext appDbContext;

	public static AppDbContext getAppDbContext() {
		return appDbContext;
	}

	private static void setAppDbContext(AppDbContext value) {
		appDbContext = value;
	}

	public static final synchronized ShelfShareController getShelfShareController() {
		return shelfShareController;
	}

	private static final synchronized void setShelfShareController(ShelfShareController shelfShareController) {
		AppContext.shelfShareController = shelfShareController;
	}

	public static final synchronized SurveyController getSurveyController() {
		return surveyController;
	}

	public static final synchronized MenuController getMenuController() {
		return menuController;
	}

	public static final synchronized DisplayController getDisplayController() {
		return displayController;
	}

	private static final synchronized void setSurveyController(SurveyController controller) {
		surveyController = controller;
	}

	private static final synchronized void setMenuController(MenuController controller) {
		menuController = controller;
	}

	public static final synchronized MarketInfomationController getMarketController() {
		return marketController;
	}

	/**
	 * Unlike most setters here this one is public, so code outside this class can also replace the
	 * market controller.
	 */
	public static final synchronized void setMarketController(MarketInfomationController marketController) {
		AppContext.marketController = marketController;
	}

	@Override
	public void builder(Builder builder) {
	}

	@Override
	public void afterCreate() {
		// Each controller is created once here and then shared by every caller of its getter until
		// resetApp replaces it.
		setFileManager(new FileController());
		setAttendantController(new AttendantController());
		setMarketController(new MarketInfomationController());
		setSelloutController(new SelloutController());
		setSurveyController(new SurveyController());
		setMenuController(new MenuController());
		setCoachingController(new FieldCoachingController());
		setDisplayController(new DisplayController());
		setShelfShareController(new ShelfShareController());
		// This is the only place the database context is set; resetApp does not touch it.
		setAppDbContext(new AppDbContext());
		setImageLoader(new ImageLoader(this, R.drawable.loading, R.drawable.noimage));
	}

	/**
	 * Replaces each stored controller with a new instance, so any reference taken before the call
	 * still points at the old object. The image loader is rebuilt from getContext() because this
	 * static method has no instance to pass, as afterCreate does.
	 */
	public static void resetApp() {
		setFileManager(new FileController());
		setAttendantController(new AttendantController());
		setMarketController(new MarketInfomationController());
		setSelloutController(new SelloutController());
		setSurveyController(new SurveyController());
		setMenuController(new MenuController());
		setCoachingController(new FieldCoachingController());
		setDisplayController(new DisplayController());
		setShelfShareController(new ShelfShareController());

		setImageLoader(new ImageLoader(getContext(), R.drawable.loading, R.drawable.noimage));
	}

	// Always hands out a fresh controller; the stored field is not used here
	public static final synchronized FieldCoachingController getCoachingController() {
		return new FieldCoachingController();
	}

	private static final synchronized void setCoachingController(FieldCoachingController coachingController) {
		AppContext.coachingController = coachingController;
	}

	private static final synchronized void setDisplayController(DisplayController controller) {
		displayController = controller;
	}

	/**
	 * Looks up this app's own package with flags 0. If the package manager cannot find the package
	 * name, the stack trace is printed and null is returned, so callers must handle null.
	 */
	public static PackageInfo getAppInfo() {
		PackageInfo pInfo = null;
		PackageManager packageManager = getContext().getPackageManager();

		try {
			pInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}

		return pInfo;
	}

	/**
	 * Creates a new UserController on each call and returns its current user, which can be null;
	 * CallGuideCategorySpinner.load treats null as no user.
	 */
	public static UserInfo getUser_2() {
		UserController controller = new UserController();

		return controller.getUser();
	}

	/**
	 * Hands the work to a fresh UserController; SignOut below does the same.
	 */
	public static void changePassword(String password, UserInfo user) {
		UserController controller = new UserController();
		controller.changePassword(password, user);
	}

	public static void SignOut() {
		UserController controller = new UserController();
		controller.SignOut();
	}

	public static FileController getFileManager() {
		return fileManager;
	}

	private static void setFileManager(FileController fm) {
		fileManager = fm;
	}

	public static final synchronized AttendantController getAttendantController() {
		return attendantController;
	}

	private static final synchronized void setAttendantController(AttendantController controller) {
		attendantController = controller;
	}

	public static synchronized SelloutController getSelloutController() {
		return selloutController;
	}

	private static synchronized void setSelloutController(SelloutController select) {
		selloutController = select;
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Public, so the loader can be replaced from outside this class as well as by afterCreate and
	 * resetApp.
	 */
	public static void setImageLoader(ImageLoader imageLoader) {
		AppContext.imageLoader = imageLoader;
	}

	/**
	 * All of these start as null and are first filled by afterCreate.
	 */
	private static ImageLoader imageLoader;
	private static MarketInfomationController marketController;
	private static FileController fileManager;
	private static AttendantController attendantController;
	private static SelloutController selloutController;
	private static MenuController menuController;
	private static SurveyController surveyController;
	private static FieldCoachingController coachingController;
	private static DisplayController displayController;
	private static ShelfShareController shelfShareController;
}
