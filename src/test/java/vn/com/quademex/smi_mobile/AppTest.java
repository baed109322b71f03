package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.services.DownloadService;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** The host's part of the app's start: the stand-in server and Firebase, plus helpers that wait like a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	static {
		// a spinner pick fires onItemSelected once, as on a device (Robolectric's shadow fires it once more)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/** The services the host runs (Robolectric itself only records startService). */
	private static final Map<String, Service> services = new HashMap<>();
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	@Before
	public void startHost() {
		services.clear();
		controllers.clear();
		// the device is set to Vietnam's time zone, as the stand-in server's plans are
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
		server = StubServer.start(Integer.getInteger("stub.port", 18080));
		server.reset();
		FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopHost() {
		FirebaseApp.clearInstancesForTest();
	}

	/** Runs the main looper until cond holds (background threads keep running meanwhile). */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runServices();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** The host's part: creates and starts the services the app started, and stops those it stopped. */
	protected static void runServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent it;
		while ((it = app.getNextStartedService()) != null) {
			String name = it.getComponent().getClassName();
			Service s = services.get(name);
			if (s == null) {
				try {
					s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), it).create().get();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, s);
			}
			s.onStartCommand(it, 0, 1);
		}
		// stops after starts: a start and a stop in one go (RecorderService's STOP_SERVICE) run in that order
		while ((it = app.getNextStoppedService()) != null) {
			Service s = services.remove(it.getComponent().getClassName());
			if (s != null) s.onDestroy();
		}
	}

	protected static String lastAlert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	protected static void waitForAlert(String text) {
		waitFor(() -> text.equals(lastAlert()));
	}

	/** The intent the activity started next, waiting for it. */
	protected static Intent nextStarted(Activity a) {
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(a).getNextStartedActivity()) != null);
		return it[0];
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.put(c.get(), c);
		return c.get();
	}

	/** The user leaves the screen for good (pause, stop, destroy), e.g. closes the app. */
	protected static void close(Activity a) {
		controllers.remove(a).pause().stop().destroy();
	}

	/** The app's start: the launcher activity and the screen it leads to. */
	protected static Intent launch() {
		return nextStarted(open(WellcomActivity.class, new Intent(Intent.ACTION_MAIN)));
	}

	/** Logs in through the login screen; returns the started main screen. */
	protected static MainActivity login(String username, String password) {
		LoginActivity login = open(LoginActivity.class, launch());
		((EditText) login.findViewById(R.id.txtUsername)).setText(username);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnSignin).performClick();
		Intent main = nextStarted(login);
		return open(MainActivity.class, main);
	}

	/** Picks a main-menu entry by its code, as a tap in the menu spinner does. */
	protected static void menu(MainActivity main, String code) {
		Spinner spinner = main.findViewById(R.id.action_menu);
		for (int i = 0; i < spinner.getCount(); i++)
			if (code.equals(((vn.com.quademex.smi_mobile.base.MenuInfo) spinner.getItemAtPosition(i)).getCode())) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no menu " + code);
	}

	/** The menu download ("TẢI VỀ"), waiting until the service's task has ended (well or with an error). */
	protected static void download(MainActivity main) {
		waitFor(() -> !downloading()); // the one the main screen's autoUpdate may have started
		menu(main, Intents.DOWNLOAD);
		waitFor(() -> !downloading());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** True while the download service holds a status for DOWNLOAD, i.e. its task runs. */
	protected static boolean downloading() {
		Service s = services.get(DownloadService.class.getName());
		if (s == null) return false;
		try {
			Field f = DownloadService.class.getDeclaredField("STATUS");
			f.setAccessible(true);
			return ((Map<?, ?>) f.get(s)).containsKey("DOWNLOAD");
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps row index of today's shop list and opens the shop panel the tap started. */
	protected static ShopPanelActivity openShop(MainActivity main, int index) {
		ListView list = main.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getItemIdAtPosition(index));
		return open(ShopPanelActivity.class, nextStarted(main));
	}

	/** Taps the shop panel's tile with the menu code; returns the intent the tap started. */
	protected static Intent tile(ShopPanelActivity panel, String code) {
		android.widget.GridView grid = panel.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (code.equals(((vn.com.quademex.smi_mobile.base.MenuV2Info) grid.getAdapter().getItem(i)).getMenuCode())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
				return nextStarted(panel);
			}
		throw new AssertionError("no tile " + code);
	}

	// TEMP until check-in lands
	protected static void checkIn(ShopPanelActivity panel) {
		vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo in = new vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo();
		in.setShopId(((vn.com.quademex.smi_mobile.base.ShopInfo) panel.getIntent().getSerializableExtra("Shop")).getId());
		in.setAttendantType(1); in.setAttendantTime(System.currentTimeMillis());
		AppContext.getAttendantController().insert(in);
	}

	// TEMP: the camera hands back a photo
	protected static void takePhoto(Activity a) {
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		android.provider.Settings.Global.putInt(a.getContentResolver(), android.provider.Settings.Global.AUTO_TIME, 1);
		android.app.AppOpsManager ops = a.getSystemService(android.app.AppOpsManager.class);
		shadowOf(ops).setMode(android.app.AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "vn.com.quademex.smi_mobile", android.app.AppOpsManager.MODE_ERRORED);
		android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream fo = new java.io.FileOutputStream(vn.com.quademex.smi_mobile.core.CameraUtils.GETPHOTO_PATH(a))) { bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, fo); } catch (java.io.IOException e) { throw new AssertionError(e); }
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
	}

	protected static boolean loggedIn() {
		return AppContext.getUser_2() != null;
	}
}
