/*
 * Checks checking in and out at a shop with a photo and a location fix. Each test logs in,
 * downloads, and opens a shop panel. The AppTest helpers checkIn, photo and deviceReady act as the
 * user, the camera and the device. last() reads the newest attendance record for the panel's shop
 * from the local store. The cases cover tiles locked before check-in, the stored record and its
 * photo hand-off, the check-out warning about unsynced reports, a server that is down, a mock fix,
 * and check-outs that raise no warning.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Check in / check out at a shop with a photo. */
public class AttendantTest extends AppTest {

	/**
	 * The shop id comes from the Serializable "Shop" extra the panel was started with; the result
	 * is null while that shop has no record, as the failure tests assert.
	 */
	private static AttentdantInfo last(ShopPanelActivity panel) {
		return AppContext.getAttendantController().lastAttendant(((ShopInfo) panel.getIntent().getSerializableExtra("Shop")).getId());
	}

	@Test
	public void checkInOpensTheShopThenCheckOut() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		tile(panel, "SELLOUT");
		// Before any check-in, a work tile raises an alert instead of starting a screen.
		assertEquals("Bạn chưa chụp ảnh chấm công", lastAlert());

		// The time is taken before the check-in, so the stored time must fall between it and now.
		long before = System.currentTimeMillis();
		vn.com.quademex.smi_mobile.attendants.MainActivity screen = checkIn(panel);
		AttentdantInfo in = last(panel);
		assertEquals(AttentdantInfo.IN, in.getAttendantType());
		// The record's time is the same value the screen saved in the ATTENDANT_TIME preference.
		assertEquals((long) Preferences.getLong("ATTENDANT_TIME"), in.getAttendantTime());
		assertTrue(in.getAttendantTime() >= before && in.getAttendantTime() <= System.currentTimeMillis());
		// The latitude is the one in the fix that deviceReady simulates.
		assertEquals(10.7769, in.getLatitude(), 1e-9);
		assertTrue(new File(in.getAttendantPhoto()).exists());
		// handedOver looks at the file lists with status 0 and 1, so it holds whether the photo is
		// still queued or already sent.
		waitFor(() -> handedOver(in.getAttendantPhoto()));

		tile(panel, "SELLOUT");
		// After check-in, the same tile starts the sell-out screen.
		assertEquals(Intents.SELLOUT, nextStarted(panel).getAction());
		// the attendance screen, opened again, keeps check-in locked until the check-out
		tile(panel, "ATTENDANT");
		vn.com.quademex.smi_mobile.attendants.MainActivity again = open(vn.com.quademex.smi_mobile.attendants.MainActivity.class, nextStarted(panel));
		assertFalse(again.findViewById(R.id.btnCheckin).isEnabled());
		assertTrue(again.findViewById(R.id.btnCheckout).isEnabled());

		screen.findViewById(R.id.btnCheckout).performClick();
		// Checking out first warns about today's unsynced reports, which include the sell-out
		// report; confirming goes on to the photo.
		waitFor(() -> String.valueOf(lastAlert()).startsWith("Các báo cáo trong ngày chưa đồng bộ"));
		assertTrue(lastAlert().contains("- Báo cáo Bán hàng"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		photo(screen);
		waitFor(() -> last(panel).getAttendantType() == AttentdantInfo.OUT);
		// Checking out updates the same record, keeping its Guid and changing its type to OUT.
		assertEquals(in.getGuid(), last(panel).getGuid());
	}

	@Test
	public void checkInWithTheServerDownStoresNothing() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		deviceReady();
		tile(panel, "ATTENDANT");
		vn.com.quademex.smi_mobile.attendants.MainActivity screen = open(vn.com.quademex.smi_mobile.attendants.MainActivity.class, nextStarted(panel));
		// The server stops after the screen opens but before the tap, so the check-in itself needs
		// the server; nothing is stored, and the button stays enabled for another try.
		server.stop();
		screen.findViewById(R.id.btnCheckin).performClick();
		waitForAlert("Vui lòng kiểm tra lại kết nối INTERNET.");
		assertNull(last(panel));
		assertTrue(screen.findViewById(R.id.btnCheckin).isEnabled());
	}

	@Test
	public void checkInOnAFixFromAMockLocationAppIsRefused() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		// The fix is marked as a mock location, so the check-in is refused after the photo and no
		// record is stored.
		deviceReady(true);
		tile(panel, "ATTENDANT");
		vn.com.quademex.smi_mobile.attendants.MainActivity screen = open(vn.com.quademex.smi_mobile.attendants.MainActivity.class, nextStarted(panel));
		screen.findViewById(R.id.btnCheckin).performClick();
		photo(screen);
		waitForAlert("Bạn đang sử dụng vị trí giả,vui lòng tắt vị trí giả trước khi làm việc");
		assertNull(last(panel));
	}

	/** No warning: a category with nothing outstanding (empty Report), or a reason ticked. */
	@Test
	public void checkOutWithoutReportWarning() {
		MainActivity main = login("psld01", "123456");
		download(main);
		ShopPanelActivity first = openShop(main, 0);
		// Category id 12 is chosen before the check-in; per the method's comment, it has nothing
		// outstanding.
		Spinner categories = first.findViewById(R.id.employeeCategorySpinner1);
		for (int i = 0; i < categories.getCount(); i++)
			if (((EmployeeCategoryInfo) categories.getItemAtPosition(i)).getCategoryId() == 12) categories.setSelection(i);
		// Idling runs the spinner's selection listener before the check-in begins.
		shadowOf(Looper.getMainLooper()).idle();
		vn.com.quademex.smi_mobile.attendants.MainActivity screen = checkIn(first);
		screen.findViewById(R.id.btnCheckout).performClick();
		// No warning needs confirming here, so the photo follows the tap directly.
		photo(screen);
		waitFor(() -> last(first).getAttendantType() == AttentdantInfo.OUT);

		// Going back leaves the first panel, so the second shop is tapped from the main list.
		first.onBackPressed();
		ShopPanelActivity second = openShop(main, 1);
		screen = checkIn(second);
		((CheckBox) screen.findViewById(R.id.cbOther)).setChecked(true);
		// With cbOther ticked, check-out also goes straight to the photo.
		screen.findViewById(R.id.btnCheckout).performClick();
		photo(screen);
		waitFor(() -> last(second).getAttendantType() == AttentdantInfo.OUT);
		// The ticked reason is stored as reason id 3 on that shop's IN record.
		assertEquals(Integer.valueOf(3), AppContext.getAttendantController().AttendantByType(last(second).getShopId(), AttentdantInfo.IN).getReasonId());
	}
}
