/*
 * Covers the shelf-share report for ps01. It opens a new report from the list screen and fills the
 * per-brand pages of quantity buttons. It then locks the report so it is queued for upload and
 * loads the display-report page with Basic auth. It also checks the refusals when there is no
 * display report or a quantity is left blank. report and newReport walk from login to an editor
 * whose brand fragments have all laid out their rows. values collects one brand page's quantity
 * buttons by the fragment's "title" argument, and type enters a number through the pad dialog.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.core.URLs;
import vn.com.quademex.smi_mobile.shelfshare.ShelfActivity;
import vn.com.quademex.smi_mobile.shelfshare.ShelfShareMainActivity;
import vn.com.quademex.smi_mobile.shelfshare.WebActivity;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResult;
import vn.com.quademex.smi_mobile.shelfshare.data.ShelfShareResultItems;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Shelf-share report. */
public class ShelfShareTest extends AppTest {

	@Test
	public void samsungValuesComeFromTheDisplayReportOthersAreTypedAndTheReportIsLockedForUpload() {
		ShelfShareMainActivity list = report(0);
		ShelfActivity editor = newReport(list);
		assertEquals(List.of("SAMSUNG", "LG", "SONY"), brands(editor));
		// The first brand's two quantities arrive filled in (6 and 2) and disabled; the other
		// brands' quantities are typed.
		List<Button> samsung = values(editor, "SAMSUNG");
		assertEquals("6", samsung.get(0).getText().toString()); // 6 items on the TV shelf in the stand-in's display report
		assertEquals("2", samsung.get(1).getText().toString());
		assertFalse(samsung.get(0).isEnabled());
		type(values(editor, "LG").get(0), "3");
		type(values(editor, "LG").get(1), "4");
		type(values(editor, "SONY").get(0), "5");
		// Reading the button again after typing shows that the pad's OK wrote the value back onto
		// it.
		assertEquals("4", values(editor, "LG").get(1).getText().toString());

		editor.findViewById(R.id.btnSave).performClick();
		// Saving asks to confirm that the data will be locked; yes checks that exact message and
		// confirms.
		yes("Dữ liệu sẽ khóa và không thể thay đổi giá trị");
		assertTrue(editor.isFinishing());
		// Shop id 1 is the first shop's id, as the display URL below also shows.
		List<ShelfShareResult> queued = AppContext.getShelfShareController().getIsUpload(1);
		assertEquals(1, queued.size());
		Map<Integer, Integer> sent = new TreeMap<>();
		for (ShelfShareResultItems i : queued.get(0).getListItem()) sent.put(i.getItemId(), i.getQuantity());
		// The queued items follow the buttons in page order: ids 1 and 2 hold the prefilled 6 and
		// 2, and ids 3 to 5 the typed 3, 4 and 5.
		assertEquals(Map.of(1, 6, 2, 2, 3, 3, 4, 4, 5, 5), sent);

		list.findViewById(R.id.btnLink).performClick();
		// The WebView is the first child of the web container rather than a view found by its own
		// id.
		WebView web = (WebView) ((ViewGroup) list.findViewById(R.id.web)).getChildAt(0);
		assertEquals(URLs.DISPLAYMOBILE + "?ShopId=1&CategoryId=1", shadowOf(web).getLastLoadedUrl());
		// The header is Basic auth built from the logged-in user's credentials, encoded with
		// NO_WRAP so no newline ends up in the header value.
		assertEquals("Basic " + Base64.encodeToString("ps01:123456".getBytes(), Base64.NO_WRAP),
				shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
	}

	/** The display report page (WebActivity) from the server's WEB menu on the shop panel. */
	@Test
	public void displayReportTileLoadsThePageOfThePanelsShopAndCategory() throws Exception {
		MainActivity main = login("ps01", "123456");
		download(main);
		// Shop row 1 yields ShopId 2 in the loaded URL, while CategoryId stays 1.
		ShopPanelActivity panel = openShop(main, 1);
		checkIn(panel);
		tile(panel, "DISPLAYREPORT");
		WebActivity page = open(WebActivity.class, nextStarted(panel));
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_off)).getChildAt(0);
		assertEquals(URLs.DISPLAYMOBILE + "?ShopId=2&CategoryId=1", shadowOf(web).getLastLoadedUrl());
		assertTrue(lastPage(web).contains("<li>ShopId: 2</li>")); // the stand-in answers 401 without the user's Basic auth
	}

	@Test
	public void withoutADisplayReportForTheDayTheEditorDoesNotOpen() {
		ShelfShareMainActivity list = report(1); // the stand-in holds no display report for the second shop
		list.findViewById(R.id.btnAdd).performClick();
		// The refusal alert may appear later than the click, so the test waits for it.
		waitForAlert("Bạn chưa làm báo cáo Display !");
		Intent last = shadowOf(list).peekNextStartedActivity();
		// peekNextStartedActivity leaves the queue as it is; the check passes when nothing was
		// started or when what was started is not the SHELFSHARE editor.
		assertFalse(last != null && Intents.SHELFSHARE.equals(last.getAction()));
	}

	@Test
	public void lockingWithAQuantityLeftEmptyIsRefused() {
		ShelfActivity editor = newReport(report(0));
		type(values(editor, "LG").get(0), "3");
		// C followed by no digits leaves this value empty again, which is what the lock check then
		// catches.
		type(values(editor, "LG").get(0), ""); // cleared again
		type(values(editor, "SONY").get(0), "5");
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui lòng cập nhật số lượng sản phẩm tại LG - TV trên kệ chính", lastAlert());
		// Pager page 1 is the second brand, the one holding the empty value, so the editor has
		// moved to it.
		assertEquals(1, ((ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());
		assertFalse(editor.isFinishing());
		// getIsUpload gives null, not an empty list, when nothing is queued for shop 1.
		assertNull(AppContext.getShelfShareController().getIsUpload(1));
	}

	/** ps01 downloads, checks in at today's shop of that index and opens the shelf-share report of category CE. */
	private ShelfShareMainActivity report(int shop) {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, shop);
		checkIn(panel);
		tile(panel, "SHELFSHARE");
		return open(ShelfShareMainActivity.class, nextStarted(panel));
	}

	private static ShelfActivity newReport(ShelfShareMainActivity list) {
		list.findViewById(R.id.btnAdd).performClick();
		// The confirm dialog may appear later than the click, so the test waits for the start of
		// its message and then confirms that same text.
		waitFor(() -> lastAlert() != null && lastAlert().startsWith("Bạn có muốn tạo báo cáo Shelf Share mới"));
		yes(lastAlert());
		ShelfActivity editor = open(ShelfActivity.class, nextStarted(list));
		// Returns only once there is a brand fragment and every fragment's SKU list has child
		// rows, because values reads those visible rows.
		waitFor(() -> brands(editor).size() > 0 && editor.getSupportFragmentManager().getFragments().stream()
				.allMatch(f -> f.getView() != null && ((ListView) f.getView().findViewById(R.id.list_SKU)).getChildCount() > 0));
		return editor;
	}

	private static void yes(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, String.valueOf(shadowOf(d).getMessage()));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> brands(ShelfActivity editor) {
		List<String> names = new ArrayList<>();
		// Every fragment in the manager must have arguments with a title, or this throws.
		for (Fragment f : editor.getSupportFragmentManager().getFragments()) names.add(f.getArguments().getString("title"));
		return names;
	}

	/** The quantity buttons of a brand's page, in the order shown. */
	private static List<Button> values(ShelfActivity editor, String brand) {
		List<Button> buttons = new ArrayList<>();
		for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
			if (!brand.equals(f.getArguments().getString("title"))) continue;
			ListView rows = f.getView().findViewById(R.id.list_SKU);
			for (int r = 0; r < rows.getChildCount(); r++) {
				ViewGroup answers = rows.getChildAt(r).findViewById(R.id.panelAnswers);
				// Each row's panelAnswers may hold several answer cells, and each contributes its
				// btnValue, so buttons come in row order and then cell order.
				for (int a = 0; a < answers.getChildCount(); a++) buttons.add(answers.getChildAt(a).findViewById(R.id.btnValue));
			}
		}
		return buttons;
	}

	/** Taps the quantity and types the digits on the number pad ("" clears it), then OK. */
	static void type(View quantity, String digits) {
		quantity.performClick();
		AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
		// C is pressed first, so the digits replace any old value and an empty string leaves the
		// value cleared.
		key(pad, "C");
		for (char c : digits.toCharArray()) key(pad, String.valueOf(c));
		pad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void key(AlertDialog pad, String key) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the key, ignoring case, so the
		// exact-text check below picks the button whose caption is exactly the key.
		pad.getWindow().getDecorView().findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (v instanceof Button && key.equals(((Button) v).getText().toString())) {
				v.performClick();
				return;
			}
		throw new AssertionError("no key " + key);
	}
}
