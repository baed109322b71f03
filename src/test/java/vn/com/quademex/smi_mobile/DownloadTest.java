/*
 * Robolectric tests of the main screen and shop panel after a download. Each test logs in, then
 * either calls download() or waits for one to finish. It then reads back the shop list adapter
 * (shops()) or the panel's tile grid (tiles()) and checks names, taps and stored rows. The
 * coaching test seeds a result through AppContext before downloading, to check it is uploaded. The
 * last test stops the fake server to check that a failed download leaves the listed shops in
 * place.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Download, today's shops, the shop panel. */
public class DownloadTest extends AppTest {

	@Test
	public void downloadListsTodaysShops() {
		MainActivity main = login("ps01", "123456");
		download(main);
		// The third shop is expected only when the day of week, taken at UTC+7, is 1, 3 or 5
		// (Monday, Wednesday, Friday). On a Wednesday the list has three names; on a Tuesday it
		// has two.
		List<String> expected = new ArrayList<>(List.of("Điện Máy Xanh Lê Lợi", "Nguyễn Kim Trần Hưng Đạo"));
		if (List.of(1, 3, 5).contains(LocalDate.now(ZoneOffset.ofHours(7)).getDayOfWeek().getValue()))
			expected.add("Chợ Lớn 3 Tháng 2");
		assertEquals(expected, shops(main));
	}

	@Test
	public void mainScreenCountsUnreadNoticesAndSearchesWithoutAccents() {
		MainActivity first = login("ps01", "123456");
		download(first);
		// Closing and relaunching the main activity, rather than staying on the first one, is what
		// brings up the unread-notices alert checked next.
		close(first);
		MainActivity main = open(MainActivity.class, launch());
		assertEquals("Có 3 thông báo mới bạn chưa đọc!", lastAlert());
		// With three unread notices the bell shows the drawable for count 3.
		assertEquals(R.drawable.notification3,
				shadowOf(((ImageView) main.findViewById(R.id.imgNotify)).getDrawable()).getCreatedFromResId());
		((EditText) main.findViewById(R.id.txtSearch)).setText("tran hung dao"); // its name and its address match: listed once
		// The search text has no accents, yet it still matches the accented name. The list is
		// checked through waitFor, not right after setText.
		waitFor(() -> shops(main).equals(List.of("Nguyễn Kim Trần Hưng Đạo")));
		// Row 0 here is a row of the filtered list, so it opens the only matching shop.
		assertEquals("Nguyễn Kim Trần Hưng Đạo", text(openShop(main, 0), R.id.txtShopName));
	}

	@Test
	public void shopPanelShowsCategoriesMenusAndSurveys() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		assertEquals("Điện Máy Xanh Lê Lợi", text(panel, R.id.txtShopName));
		Spinner categories = panel.findViewById(R.id.employeeCategorySpinner1);
		assertEquals(List.of("CE", "DA"), List.of(category(categories, 0), category(categories, 1)));
		assertEquals(List.of("Chấm công", "Sản phẩm", "Bán hàng", "Video Demo Bán Hàng", "Xác nhận Field Coaching",
				"Báo cáo ShelfShare", "Trưng bày", "Báo cáo trưng bày", "Khảo sát trưng bày TV"), tiles(panel));
		// Switching the category to DA changes the tile at index 8 from the TV display survey to
		// the household survey; tiles depend on the selected category.
		categories.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Khảo sát khách hàng gia dụng", tiles(panel).get(8));
	}

	/** Server menus (strings read from SQLite) reach the call-guide and market-price branches, each started once. */
	@Test
	public void tilesOfServerMenusTakeTheirBranches() {
		MainActivity main = login("sr01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		// A check-in row for the panel's shop is inserted directly, so the taps below skip the
		// check-in screen.
		checkedIn(panel.getIntent());
		tap(panel, "Video Demo Bán Hàng");
		Intent guide = nextStarted(panel);
		assertEquals(vn.com.quademex.smi_mobile.callguide.MainActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("Nguyễn Kim Trần Hưng Đạo", ((ShopInfo) guide.getSerializableExtra("Shop")).getShopName());
		tap(panel, "Giá thị trường");
		assertEquals(Intents.MARKETPRICE_EDITOR, nextStarted(panel).getAction());
		// Each nextStarted call consumes one started intent, so null here proves the two taps
		// started exactly two screens.
		assertNull(shadowOf(panel).getNextStartedActivity());
	}

	@Test
	public void psldDownloadUploadsCoachingAndTakesTheCoachingData() {
		MainActivity main = login("psld01", "123456");
		// The test waits for any download already running after login, so the result inserted next
		// is picked up by the explicit download below.
		waitFor(() -> !downloading());
		FieldCoachingResultInfo result = new FieldCoachingResultInfo();
		result.setShopId(1);
		result.setEmployeeId(1);
		result.setCategoryId(1);
		result.setCoachingDate(System.currentTimeMillis());
		result.setStatus(1);
		AppContext.getCoachingController().insert(result);
		download(main);
		List<Map<String, Object>> sent = server.stored("coaching", "psld01");
		assertEquals(1, sent.size());
		assertEquals(1L, ((Number) sent.get(0).get("EmployeeId")).longValue());
		// getUploaded gives null once the inserted result has been sent and nothing is left to
		// upload.
		assertNull(AppContext.getCoachingController().getUploaded());
		List<String> team = new ArrayList<>();
		for (FieldCoachingEmployeeInfo e : AppContext.getCoachingController().listEmployees(1)) team.add(e.getEmployeeName());
		assertEquals(List.of("Nguyễn Văn An"), team);
		// Unlike ps01, psld01 gets no weekday-dependent third shop.
		assertEquals(List.of("Điện Máy Xanh Lê Lợi", "Nguyễn Kim Trần Hưng Đạo"), shops(main));
	}

	@Test
	public void downloadWithTheServerStoppedEndsWithItsErrorAndKeepsTheShops() {
		MainActivity main = login("ps01", "123456");
		download(main);
		List<String> before = shops(main);
		server.stop();
		// With the server stopped, this second download fails. The panel stays visible, showing
		// the connection exception's message.
		download(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.downloadPanel).getVisibility());
		assertEquals("Connection refused", text(main, R.id.txtStatus));
		// The failed download does not clear the shops saved by the first download.
		assertEquals(before, shops(main));
	}

	/** The shop was checked in earlier today (checking in has tests of its own). */
	private static void checkedIn(Intent shop) {
		AttentdantInfo in = new AttentdantInfo();
		in.setShopId(((ShopInfo) shop.getSerializableExtra("Shop")).getId());
		// The check-in time is one minute in the past, type IN.
		in.setAttendantTime(System.currentTimeMillis() - 60000);
		in.setAttendantType(AttentdantInfo.IN);
		AppContext.getAttendantController().insert(in);
	}

	private static void tap(ShopPanelActivity panel, String tile) {
		GridView grid = panel.findViewById(R.id.gridView1);
		int i = tiles(panel).indexOf(tile);
		// The tile is found by name, so it must be present in tiles(); performItemClick passes the
		// row view as the grid's own tap would.
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getItemIdAtPosition(i));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String category(Spinner s, int i) {
		return ((EmployeeCategoryInfo) s.getItemAtPosition(i)).getCategoryName();
	}

	private static List<String> tiles(ShopPanelActivity panel) {
		GridView grid = panel.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((MenuV2Info) grid.getAdapter().getItem(i)).getMenuName());
		return names;
	}

	/**
	 * Package-visible and static so other tests in this package can read the shop list the same
	 * way.
	 */
	static List<String> shops(MainActivity main) {
		ListView list = main.findViewById(R.id.listView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ShopInfo) list.getAdapter().getItem(i)).getShopName());
		return names;
	}
}
