package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.CameraUtils;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** The steps the shop's module screens share: the checked-in shop panel, its tiles, the number pad, the camera. */
public abstract class ShopModuleTest extends AppTest {

	/** The host's part: FileProvider keeps its roots in a static cache, i.e. the folders of an earlier test's device. */
	@Before
	public void freshFileProviderRoots() throws ReflectiveOperationException {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** The user's shop panel (row index of today's shops) after download and check-in, on a device whose location is on. */
	protected static ShopPanelActivity panel(String user, int shop) {
		MainActivity main = login(user, "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, shop);
		checkedIn(panel.getIntent());
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return panel;
	}

	/** TODO: checkIn(panel) once check-in lands. */
	private static void checkedIn(Intent shop) {
		AttentdantInfo in = new AttentdantInfo();
		in.setShopId(((ShopInfo) shop.getSerializableExtra("Shop")).getId());
		in.setAttendantTime(System.currentTimeMillis() - 60000);
		in.setAttendantType(AttentdantInfo.IN);
		AppContext.getAttendantController().insert(in);
	}

	protected static int shopId(Activity screen) {
		return ((ShopInfo) screen.getIntent().getSerializableExtra("Shop")).getId();
	}

	/** Taps the panel's tile; the intent it started. */
	protected static Intent tile(ShopPanelActivity panel, String name) {
		GridView grid = panel.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(((MenuV2Info) grid.getAdapter().getItem(i)).getMenuName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
				return nextStarted(panel);
			}
		throw new AssertionError("no tile " + name);
	}

	/** Presses the keys (digits, C, <) on the open number pad, then OK. */
	protected static void numberPad(String keys) {
		AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
		for (char c : keys.toCharArray()) key((ViewGroup) shadowOf(pad).getView(), String.valueOf(c)).performClick();
		pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static View key(ViewGroup v, String text) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i), k = c instanceof ViewGroup ? key((ViewGroup) c, text) : null;
			if (k != null) return k;
			if (c instanceof Button && text.equals(((Button) c).getText().toString())) return c;
		}
		return null;
	}

	/** The camera's part: the button's capture comes back with a photo in the file the app named. */
	protected static void photo(Activity screen, View cameraButton) throws IOException {
		Settings.Global.putInt(screen.getContentResolver(), Settings.Global.AUTO_TIME, 1);
		shadowOf(screen.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MOCK_LOCATION,
				Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
		cameraButton.performClick();
		ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		jpeg(new File(CameraUtils.GETPHOTO_PATH()));
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle();
	}

	protected static File jpeg(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
