/*
 * Robolectric tests of the display audit, run as PS and SR users. audits() taps the panel's
 * DISPLAY tile and builds the list activity through an ActivityController, so a test can later
 * pause and resume it and see the list reload. editor() presses the list's new button, opens the
 * editor and runs started services. photoPage() and camera() swipe to the photo page and take
 * pictures. After saving, each test reads the stored result back through a fresh DisplayController
 * and compares its status, attributes, products and photo files with what was entered.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.display.CommentFragment;
import vn.com.quademex.smi_mobile.display.DisplayEditorActivity;
import vn.com.quademex.smi_mobile.display.MainActivity;
import vn.com.quademex.smi_mobile.display.PhotoFragment;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultAttributeInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultPhotoInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultProductInfo;
import vn.com.quademex.smi_mobile.ui.DisplayItemSpinner;
import vn.com.quademex.smi_mobile.ui.DisplaySpinner;

/** The display (POSM) audit from the shop panel's "Trưng bày" tile. */
public class DisplayTest extends ShopModuleTest {

	/**
	 * Both pages are filled for the first display: item 12 is picked, one sold product is added
	 * and its quantity is changed on the number pad, and two photos are taken. One save must
	 * finish the editor, list one row and store status 1.
	 */
	@Test
	public void psAuditsADisplayWithTwoPhotosAndTheResultIsListed() throws Exception {
		ShopPanelActivity panel = panel("ps01", 0);
		ActivityController<MainActivity> list = audits(panel);
		DisplayEditorActivity editor = editor(list.get());
		// The display spinner already holds this display when the editor opens; the test never
		// selects it.
		assertEquals("Khu trưng bày TV", ((DisplaySpinner) editor.findViewById(R.id.displaySpinner1)).getSelectedItem().getDisplayName());
		DisplayItemSpinner items = editor.findViewById(R.id.displayItemSpinner);
		items.setSelection(1);
		// The item spinner reports its pick through the main looper, so the test idles it before
		// reading the selection back.
		idle();
		assertEquals("Standee", items.getSelectedItem().getItemName());
		((EditText) editor.findViewById(R.id.txtComment)).setText("Kệ sạch");
		View status = page(editor, CommentFragment.class);
		status.findViewById(R.id.cbYes).performClick();
		// Ticking cbYes is what shows the product panel; the product fields below are only
		// reachable after it.
		assertEquals(View.VISIBLE, status.findViewById(R.id.panelProduct).getVisibility());
		((EditText) status.findViewById(R.id.txtComment)).setText("Trưng bày đủ");
		((EditText) status.findViewById(R.id.txtProductCode)).setText("UA55");
		((EditText) status.findViewById(R.id.txtQuantity)).setText("2");
		status.findViewById(R.id.btnAdd).performClick();
		ListView products = status.findViewById(R.id.lvProduct);
		assertEquals(1, products.getAdapter().getCount());
		// The stored quantity checked below is 4, not the 2 typed before Add, so the number pad's
		// entry replaces the row's quantity.
		products.getAdapter().getView(0, null, products).findViewById(R.id.txtQuantity).performClick();
		numberPad("C4");
		View photos = photoPage(editor);
		camera(editor, photos);
		camera(editor, photos);
		assertEquals(2, ((GridView) photos.findViewById(R.id.gvPhoto)).getAdapter().getCount());
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu báo cáo thành công.", lastAlert());
		// A successful save also finishes the editor, which is why the list is resumed next.
		assertTrue(editor.isFinishing());

		// Pausing and resuming the list controller makes it re-read its rows, so the new result
		// shows without reopening the screen.
		list.pause().resume();
		ListView rows = list.get().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(View.VISIBLE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtStatus).getVisibility());
		DisplayController db = new DisplayController();
		// The result is looked up by the _id of the first row listResult returns for the panel's
		// shop, then reloaded whole by ResultById.
		DisplayResultInfo result = db.ResultById(db.listResult(shopId(panel), 1).get(0).get_id());
		assertEquals(1, result.getStatus());
		// Keys are "name displayId/itemId". For example, "COMMENT 1/null" is the display-level
		// comment on display 1, and "COMMENT 1/12" is the comment on item 12. Item 11, never
		// picked, still gets NODISPLAY "0". Map equality ignores the LinkedHashMap's order.
		assertEquals(Map.of("ISDISPLAY 1/null", "1", "COMMENT 1/null", "Kệ sạch", "NODISPLAY 1/12", "0",
				"DISPLAY-STATUS 1/12", "1", "COMMENT 1/12", "Trưng bày đủ", "NODISPLAY 1/11", "0"), attributes(result));
		List<DisplayResultProductInfo> sold = result.getProducts();
		assertEquals(1, sold.size());
		// Quantity 4 comes from the number pad, and item 12 is the item selected on the comment
		// page.
		assertEquals(List.of("UA55", 4, 12), List.of(sold.get(0).getProductCode(), sold.get(0).getQuantity(), sold.get(0).getItemId()));
		assertEquals(2, result.getPhotos().size());
		for (DisplayResultPhotoInfo p : result.getPhotos()) {
			assertEquals(List.of("DISPLAY", 12), List.of(p.getImageType(), p.getItemId()));
			assertTrue(new File(p.getImageUrl()).length() > 0);
		}
	}

	/**
	 * Two photos are taken, then the first is deleted through the confirmation dialog. The draft
	 * result keeps the second photo, the deleted file stays on disk, and a save with one photo is
	 * refused, leaving status 0.
	 */
	@Test
	public void onePhotoIsRefusedAndADeletedPhotoLeavesTheResultAndItsFile() throws Exception {
		ShopPanelActivity panel = panel("ps01", 0);
		DisplayEditorActivity editor = editor(audits(panel).get());
		View photos = photoPage(editor);
		camera(editor, photos);
		camera(editor, photos);
		GridView grid = photos.findViewById(R.id.gvPhoto);
		// The photo is kept before deletion because its result id and file path are still needed
		// after the adapter drops it.
		DisplayResultPhotoInfo gone = (DisplayResultPhotoInfo) grid.getAdapter().getItem(0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnDelete).performClick();
		idle();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Bạn chắc chắn muốn xoá hình đã chọn?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		DisplayController db = new DisplayController();
		DisplayResultInfo stored = db.ResultById(gone.getResultId());
		assertNotNull(stored);
		assertEquals(1, stored.getPhotos().size());
		// Only the second photo remains: its id differs from the deleted one's.
		assertFalse(gone.get_id() == stored.getPhotos().get(0).get_id());
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(new File(gone.getImageUrl()).exists());
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui lòng chụp tối thiểu 2 hình.", lastAlert());
		assertFalse(editor.isFinishing());
		// Status stays 0 after the refused save, against 1 after the successful one in the first
		// test.
		assertEquals(0, db.ResultById(gone.getResultId()).getStatus());
	}

	/** SR users audit with photos only: no "HIỆN TRẠNG" page. */
	@Test
	public void srGetsOnlyThePhotoPage() {
		// For an SR user the pager holds a single page, the photo page.
		DisplayEditorActivity editor = editor(audits(panel("sr01", 0)).get());
		ViewPager pager = editor.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("HÌNH ẢNH", pager.getAdapter().getPageTitle(0).toString());
	}

	// ---- the user's steps ----

	/** The "Trưng bày" tile: the shop's display results. */
	private static ActivityController<MainActivity> audits(ShopPanelActivity panel) {
		tile(panel, "DISPLAY");
		Intent it = nextStarted(panel);
		assertEquals(Intents.DISPLAY, it.getAction());
		// setup() runs the list through create, start and resume; the returned controller is what
		// later allows pause().resume().
		return Robolectric.buildActivity(MainActivity.class, it).setup();
	}

	/** The new button: the editor it starts, with the host's file service running. */
	private static DisplayEditorActivity editor(MainActivity list) {
		// Button77770 is the list's new-result button.
		list.findViewById(R.id.Button77770).performClick();
		Intent it = nextStarted(list);
		assertEquals(Intents.DISPLAY_EDITOR, it.getAction());
		DisplayEditorActivity editor = open(DisplayEditorActivity.class, it);
		// Services are run before idling, so the file service is running before any test step uses
		// the editor.
		runServices();
		idle();
		return editor;
	}

	/**
	 * The first fragment of the given type is returned. If there is none, an AssertionError names
	 * the page instead of returning null.
	 */
	private static View page(DisplayEditorActivity editor, Class<? extends Fragment> type) {
		for (Fragment f : editor.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return f.getView();
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Swipes to "HÌNH ẢNH". */
	private static View photoPage(DisplayEditorActivity editor) {
		ViewPager pager = editor.findViewById(R.id.pager);
		// The title of page 1 is checked before swiping, so a pager without a photo page at that
		// index fails here.
		assertEquals("HÌNH ẢNH", pager.getAdapter().getPageTitle(1).toString());
		pager.setCurrentItem(1);
		// Idling after setCurrentItem lets the pager settle before the photo fragment's view is
		// fetched.
		idle();
		return page(editor, PhotoFragment.class);
	}

	/** The photo page's camera button, and the camera's part. */
	private static void camera(DisplayEditorActivity editor, View photos) {
		photos.findViewById(R.id.btnCamera).performClick();
		// photo() stands in for the camera app's result after the button has started it. idle()
		// then lets the grid update.
		photo(editor);
		idle();
	}

	private static Map<String, String> attributes(DisplayResultInfo result) {
		Map<String, String> m = new LinkedHashMap<>();
		for (DisplayResultAttributeInfo a : result.getAttributes())
			m.put(a.getAttributeName() + " " + a.getDisplayId() + "/" + a.getItemId(), a.getAttributeValue());
		return m;
	}
}
