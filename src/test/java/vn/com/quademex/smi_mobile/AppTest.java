package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import vn.com.quademex.smi_mobile.base.FileInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.Preferences;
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
		// each test has new storage folders, but FileProvider keeps the roots it read first
		try {
			Field roots = FileProvider.class.getDeclaredField("sCache");
			roots.setAccessible(true);
			((Map<?, ?>) roots.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopHost() {
		FirebaseApp.clearInstancesForTest();
	}

	/** The photo is queued for upload, or already sent by the file service's thread. */
	protected static boolean handedOver(String path) {
		for (int status = 0; status <= 1; status++)
			for (FileInfo f : Objects.requireNonNullElse(AppContext.getFileManager().listFiles(status), List.<FileInfo>of()))
				if (f.getFilePath().equals(path)) return true;
		return false;
	}

	/** Runs the main looper until cond holds (background threads keep running meanwhile). */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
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
		dropRepeatedReceivers();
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

	/** Android ignores registering a receiver again with an equal filter; Robolectric keeps both and delivers twice. */
	private static void dropRepeatedReceivers() {
		List<ShadowApplication.Wrapper> all = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "registeredReceivers");
		synchronized (all) {
			for (int i = all.size() - 1; i > 0; i--)
				for (int j = 0; j < i; j++)
					if (all.get(i).broadcastReceiver == all.get(j).broadcastReceiver && actions(all.get(i).intentFilter).equals(actions(all.get(j).intentFilter))) {
						all.remove(i);
						break;
					}
		}
	}

	private static List<String> actions(IntentFilter f) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < f.countActions(); i++) l.add(f.getAction(i));
		return l;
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

	/** Taps row index of today's shop list and opens the shop panel the tap started (after a running upload, which blocks taps). */
	protected static ShopPanelActivity openShop(MainActivity main, int index) {
		waitFor(() -> !Preferences.getBoolean("UPLOADSERVICE"));
		ListView list = main.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(index, null, list), index, list.getItemIdAtPosition(index));
		return open(ShopPanelActivity.class, nextStarted(main));
	}

	/** Taps the shop panel's tile with that MenuCode. */
	protected static void tile(ShopPanelActivity panel, String menuCode) {
		GridView grid = panel.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (menuCode.equals(((MenuV2Info) grid.getAdapter().getItem(i)).getMenuCode())) {
				grid.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no tile " + menuCode);
	}

	/** What the stand-in answers (200) to the web view's last request with its headers: the page the WebView would show. */
	protected static String lastPage(WebView web) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		shadowOf(web).getLastAdditionalHttpHeaders().forEach(c::setRequestProperty);
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The device as the photo screens want it: GPS and network location on with a fix, no mock locations, automatic time. */
	protected static void deviceReady() {
		deviceReady(false);
	}

	/** As deviceReady(), with a fix that another app supplies as a mock location when mockFix holds. */
	protected static void deviceReady(boolean mockFix) {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(10.7769);
		fix.setLongitude(106.7009);
		fix.setAccuracy(8);
		fix.setTime(System.currentTimeMillis());
		fix.setMock(mockFix);
		shadowOf(lm).simulateLocation(fix);
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
				Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
	}

	/** Acts as the camera: waits for the screen's photo request, writes a JPEG to the file it made for it (IMAGE_CAMERA), returns RESULT_OK. */
	protected static void photo(Activity a) {
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (r[0] = sa.getNextStartedActivityForResult()) != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(r[0].intent.getAction()));
		try (OutputStream out = new FileOutputStream(Preferences.getString("IMAGE_CAMERA"))) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		sa.receiveResult(r[0].intent, Activity.RESULT_OK, null);
	}

	/** Checks in at the panel's shop as a user does (ATTENDANT tile, check-in, photo); returns the attendance screen once the check-in is stored. */
	protected static vn.com.quademex.smi_mobile.attendants.MainActivity checkIn(ShopPanelActivity panel) {
		deviceReady();
		tile(panel, "ATTENDANT");
		vn.com.quademex.smi_mobile.attendants.MainActivity a = open(vn.com.quademex.smi_mobile.attendants.MainActivity.class, nextStarted(panel));
		a.findViewById(R.id.btnCheckin).performClick();
		photo(a);
		waitFor(() -> !a.findViewById(R.id.btnCheckin).isEnabled());
		return a;
	}

	protected static boolean loggedIn() {
		return AppContext.getUser_2() != null;
	}
}
