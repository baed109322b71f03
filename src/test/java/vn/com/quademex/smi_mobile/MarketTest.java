/*
 * Robolectric tests of the two market audits. panel() logs in, downloads, checks in at the first
 * shop and selects a category by id. editorV2() goes through the product tile and the V2 results
 * list, and keeps that list's controller in results so a test can resume it after saving. Product
 * rows are edited through their dialogs. V2 saves go to MarketController for a later upload. V1
 * sends at once, and its effect is read from the fake server and the stored rows.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.EditorActivity;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.EmployeeCategorySpinner;

/** Product audit V2, market price audit V1 with its immediate upload. */
public class MarketTest extends AppTest {
	/** The V2 list of the day's results (the screen the product tile leads to). */
	private ActivityController<vn.com.quademex.smi_mobile.marketinfomationV2.MainActivity> results;

	/**
	 * Runs the main looper's pending tasks, such as dialog, toast and spinner callbacks, before an
	 * assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** After download and check-in at the user's first shop, the panel set to this category. */
	private static ShopPanelActivity panel(String user, int categoryId) {
		MainActivity main = login(user, "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		checkIn(panel);
		EmployeeCategorySpinner cats = panel.findViewById(R.id.employeeCategorySpinner1);
		// The category is matched by its id, not its position. If no id matches, the spinner keeps
		// its first selection.
		for (int i = 0; i < cats.getCount(); i++)
			if (((EmployeeCategoryInfo) cats.getItemAtPosition(i)).getCategoryId() == categoryId) cats.setSelection(i);
		idle();
		return panel;
	}

	/** Opens the V2 editor for a new result of the day through the panel's product tile. */
	private EditorActivity editorV2(ShopPanelActivity panel) {
		tile(panel, "MARKETPRICEV2");
		Intent it = nextStarted(panel);
		assertEquals(Intents.MARKETPRICE_MAIN, it.getAction());
		// The results controller is stored in the field so auditV2IsSavedForUpload can resume the
		// same list after saving.
		results = Robolectric.buildActivity(vn.com.quademex.smi_mobile.marketinfomationV2.MainActivity.class, it).setup();
		results.get().findViewById(R.id.btnNew).performClick();
		Intent ed = nextStarted(results.get());
		assertEquals(Intents.MARKETPRICE_EDITORV2, ed.getAction());
		return open(EditorActivity.class, ed);
	}

	/** Opens a product's editor dialog from the list. */
	private static Dialog edit(ListView list, String code) {
		// SelloutTest.row locates the row by product code; the latest dialog is the one its edit
		// button just opened.
		SelloutTest.row(list, code).findViewById(R.id.btnEdit).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * setChecked sets the box directly; change listeners fire but no click handler runs.
	 */
	private static void check(Dialog d, int id) {
		((CheckBox) d.findViewById(id)).setChecked(true);
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Only rows of that shop and category are searched. A missing code fails with its name.
	 */
	private static MarketInfomationInfo stored(int shopId, int categoryId, String code) {
		for (MarketInfomationInfo m : AppContext.getMarketController().listMarketTarget(shopId, categoryId))
			if (code.equals(m.getProductCode())) return m;
		throw new AssertionError("no row " + code);
	}

	/**
	 * Two products are audited in category 12 and then saved. Both are kept for upload, and the
	 * results list shows one saved, not yet uploaded, entry.
	 */
	@Test
	public void auditV2IsSavedForUpload() throws Exception {
		ShopPanelActivity panel = panel("ps01", 12);
		EditorActivity ed = editorV2(panel);
		ListView list = ed.findViewById(R.id.listView1);

		Dialog d = edit(list, "AR12CYHAAWKN");
		check(d, R.id.cbOOSNo);
		type(d, R.id.txtDisplay, "0");
		d.findViewById(R.id.btnSave).performClick();
		idle();
		// A display count of 0 with cbOOSNo needs a reason, so the save shows this toast and the
		// dialog stays open.
		assertEquals("Số lượng trưng bày bằng 0 vui lòng chọn lý do", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		Spinner reasons = d.findViewById(R.id.sp_oos_reason);
		long t = SystemClock.uptimeMillis();
		// An ACTION_DOWN at (0,0) is dispatched to the spinner before setSelection, so the spinner
		// has seen a touch when the pick arrives.
		reasons.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Position 2 in the reason list is stored as ReasonId 4 below; the id differs from the
		// position.
		reasons.setSelection(2);
		afterBackgroundWork();
		d.findViewById(R.id.btnSave).performClick();
		idle();
		assertFalse(d.isShowing());

		d = edit(list, "RT38CG6584B1");
		check(d, R.id.cbOOSYes);
		type(d, R.id.txtDisplay, "2");
		type(d, R.id.txtTagPrice, "13990");
		d.findViewById(R.id.btnSave).performClick();
		idle();
		assertFalse(d.isShowing());

		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu dữ liệu thành công", lastAlert());
		int shop = shopId(panel);
		MarketInfomationInfo oos = stored(shop, 12, "AR12CYHAAWKN");
		assertEquals(Integer.valueOf(1), oos.getSValue());
		assertEquals(Integer.valueOf(0), oos.getDValue());
		// SValue 1, DValue 0 and ReasonId 4 are the first dialog's cbOOSNo, its display count of 0
		// and its reason pick.
		assertEquals(Integer.valueOf(4), oos.getReasonId());
		// Both edited products are kept for upload.
		assertEquals(2, AppContext.getMarketController().listUploadV2(shop, 12).size());

		results.pause().resume();
		ListView rows = results.get().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Trạng thái: Đã lưu", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
		// The upload time stays hidden because the result has only been saved.
		assertEquals(View.GONE, row.findViewById(R.id.txtUploadTime).getVisibility());
		assertEquals(1, AppContext.getMarketController().getListMarkerResultUpload().size());
	}

	/**
	 * One product is marked not sold and another audited; the V1 save sends both to the server at
	 * once and marks the stored row status 2.
	 */
	@Test
	public void auditV1IsSentAtOnce() {
		ShopPanelActivity panel = panel("sr01", 1);
		tile(panel, "MARKETPRICE");
		vn.com.quademex.smi_mobile.marketinfomation.EditorActivity ed =
				open(vn.com.quademex.smi_mobile.marketinfomation.EditorActivity.class, nextStarted(panel));
		ListView list = ed.findViewById(R.id.listView1);
		Dialog d = edit(list, "UA55AU7000");
		check(d, R.id.cbNoSell);
		d.findViewById(R.id.btnSave).performClick();
		idle();
		d = edit(list, "QA65Q60C");
		check(d, R.id.cbOOSYes);
		type(d, R.id.txtDisplay, "3");
		type(d, R.id.txtTagPrice, "19490");
		d.findViewById(R.id.btnSave).performClick();
		idle();
		assertFalse(d.isShowing());

		ed.findViewById(R.id.btnSave).performClick();
		// The send finishes off the main thread, so the test waits for its alert instead of
		// reading lastAlert once.
		waitForAlert("Gửi báo cáo thành công.");
		List<Map<String, Object>> got = server.stored("market", "sr01");
		assertEquals(2, got.size());
		Map<String, Object> audit = got.get(1);
		assertEquals(2L, audit.get("ProductId"));
		assertEquals(3L, audit.get("DValue"));
		// The 19490 typed as tag price arrives as 19490000, that is 19490 × 1000.
		assertEquals(19490000L, audit.get("TagPrice"));
		// The first row sent is UA55AU7000, whose cbNoSell tick goes out as Business false.
		assertEquals(false, got.get(0).get("Business"));
		int shop = shopId(panel);
		MarketInfomationInfo row = stored(shop, 1, "QA65Q60C");
		assertEquals(Integer.valueOf(2), row.getStatus());
		assertEquals(Integer.valueOf(3), row.getDValue());
		// listUpload gives null because the immediate send leaves nothing pending.
		assertNull(AppContext.getMarketController().listUpload());
	}

	/**
	 * With category 1, the first save is refused while a model 'C' product sits in the
	 * not-in-business list. After HW-Q600C is added, the save moves on to the next check: a
	 * product without a display count.
	 */
	@Test
	public void v2RefusesWhileModelCIsOutOfBusiness() {
		EditorActivity ed = editorV2(panel("ps01", 1));
		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Còn sản phầm loại 'C' trong danh sách sản phẩm không kinh doanh, vui lòng chuyển trạng thái và làm báo cáo cho những sản phẩm này", lastAlert());

		ed.findViewById(R.id.layout_add_display).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		RecyclerView products = add.findViewById(R.id.rcl_sku);
		products.measure(0, 0);
		// Without measure and layout the RecyclerView has no child views, and getChildAt(0) would
		// give null.
		products.layout(0, 0, 480, 800);
		assertEquals("HW-Q600C", ((TextView) products.getChildAt(0).findViewById(R.id.txt_product_code)).getText().toString());
		((CheckBox) products.getChildAt(0).findViewById(R.id.cb_selected)).setChecked(true);
		add.findViewById(R.id.btn_add_sku).performClick();
		// The added product makes the third row in the editor's list.
		assertEquals(3, ((ListView) ed.findViewById(R.id.listView1)).getAdapter().getCount());
		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui lòng cập nhật TRƯNG BÀY sản phẩm 'UA55AU7000'", lastAlert());
	}

	@Test
	public void v1SendsNothingWhileAProductIsNotAudited() {
		ShopPanelActivity panel = panel("sr01", 1);
		tile(panel, "MARKETPRICE");
		vn.com.quademex.smi_mobile.marketinfomation.EditorActivity ed =
				open(vn.com.quademex.smi_mobile.marketinfomation.EditorActivity.class, nextStarted(panel));
		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui lòng cập nhật TRƯNG BÀY sản phẩm 'UA55AU7000'", lastAlert());
		// server.stored("market") with no user checks that no user's data reached the server.
		assertTrue(server.stored("market").isEmpty());
	}

	private static int shopId(ShopPanelActivity panel) {
		// The shop id is read from the Shop extra of the intent that opened the panel.
		return ((vn.com.quademex.smi_mobile.base.ShopInfo) panel.getIntent().getSerializableExtra("Shop")).getId();
	}

	/** The reason list takes the pick on layout and stores it in an AsyncTask; serial tasks run in order, so this waits for it. */
	private static void afterBackgroundWork() throws InterruptedException {
		// The first idle lets the reason list take its pick on layout and queue its AsyncTask on
		// the serial executor.
		idle();
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in submission order, so countDown runs only
		// after the queued task is done. await has no timeout.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		// The second idle runs whatever the finished task posted back to the main thread.
		idle();
	}
}
