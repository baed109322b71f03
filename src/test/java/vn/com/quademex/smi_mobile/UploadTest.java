/*
 * Checks how the UPLOAD menu hands locally saved reports to the stub server. checkedIn() logs a
 * user in, downloads, opens the first shop and checks in; the main test then adds a sell-out and a
 * survey report and triggers the upload. Success is judged by the records the server stored, by
 * the controllers' empty pending lists and by the hidden upload panel. Other tests cover
 * background photo upload, an upload with nothing pending and one with the server stopped. The
 * main field carries the MainActivity from the log-in into later menu() calls.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.sellout.EditorActivity;
import vn.com.quademex.smi_mobile.surveys.EditorSurveyActivity;
import vn.com.quademex.smi_mobile.surveys.MainSurveyActivity;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Upload of pending reports ("TẢI LÊN"), photo upload in the background. */
public class UploadTest extends ShopModuleTest {
	/**
	 * Must be set, by checkedIn() or by a direct login, before a test calls menu(main, ...).
	 */
	private MainActivity main;

	@Test
	public void uploadSendsCheckInSellOutAndSurveyAndMarksThem() {
		ShopPanelActivity panel = checkedIn("ps01");
		int shop = shopId(panel);
		tile(panel, "SELLOUT");
		Activity dash = open(vn.com.quademex.smi_mobile.sellout.MainActivity.class, nextStarted(panel));
		dash.findViewById(R.id.btnEditor).performClick();
		EditorActivity sale = open(EditorActivity.class, nextStarted(dash));
		SelloutTest.quantity(sale.findViewById(R.id.listView1), "QA65Q60C", "2");
		sale.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu báo cáo thành công.", lastAlert());
		((Spinner) panel.findViewById(R.id.employeeCategorySpinner1)).setSelection(1); // DA
		idle();
		EditorSurveyActivity survey = survey(panel, "SURVEY_DA");
		row(survey, 0).findViewById(R.id.btnValue).performClick();
		numberPad("7");
		((ViewGroup) row(survey, 1).findViewById(R.id.panelAnswers)).getChildAt(2).performClick();
		survey.findViewById(R.id.btnSave).performClick();
		waitForAlert("Lưu báo cáo thành công");

		menu(main, "UPLOAD");
		waitForAlert("Gửi báo cáo thành công");
		Map<String, Object> in = one(server.stored("attendant", "ps01"));
		// The stored numbers must be Long values for these list comparisons to pass.
		assertEquals(List.of((long) shop, 1L), List.of(in.get("ShopId"), in.get("AttendantType")));
		Map<String, Object> sold = one(server.stored("sellout", "ps01"));
		assertEquals(List.of("QA65Q60C", 2L), List.of(sold.get("ProductCode"), sold.get("Quantity")));
		Map<String, Object> answered = one(server.stored("survey", "ps01"));
		assertEquals(102L, answered.get("SurveyId"));
		// Two items: the number answer and the one chosen option.
		assertEquals(2, ((List<?>) answered.get("Items")).size());
		// After a successful upload each controller's pending list is null, not empty.
		assertNull(AppContext.getAttendantController().listUpload());
		assertNull(AppContext.getSelloutController().listUpload());
		assertNull(AppContext.getSurveyController().listUpload());
		// The returned text lists report kinds not yet sent; the uploaded sale and survey must be
		// gone from it while products remain.
		String unsynced = AppContext.getAttendantController().verifyReport(shop, 12, DateTime.today(), "PS");
		assertTrue(unsynced, unsynced.contains("Sản phẩm"));
		assertFalse(unsynced, unsynced.contains("Bán hàng") || unsynced.contains("Khảo sát khách hàng gia dụng"));
		assertEquals(View.GONE, main.findViewById(R.id.uploadPanel).getVisibility());
	}

	@Test
	public void photosOfCheckInAndALaterScreenAreUploaded() throws Exception {
		ShopPanelActivity panel = checkedIn("ps01");
		AttentdantInfo in = AppContext.getAttendantController().listUpload().get(0);
		// The check-in photo is uploaded without any menu action; this waits until the server
		// holds a non-empty file for its path.
		waitFor(() -> stored(in.getAttendantPhoto()));
		EditorSurveyActivity survey = survey(panel, "SURVEY_TV");
		Spinner groups = survey.findViewById(R.id.ddlGroup);
		groups.setSelection(1);
		idle();
		((ViewGroup) row(survey, 0).findViewById(R.id.panelAnswers)).getChildAt(0).findViewById(R.id.btnCamera).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(survey).getNextStartedActivityForResult();
		File gallery = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
		shadowOf(survey).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
		idle();
		// The preference holds the path of the photo just picked, and the server's record must end
		// with that path.
		String later = Preferences.getString("IMAGE_CAMERA");
		waitFor(() -> server.stored("image", "ps01").stream().anyMatch(m -> String.valueOf(m.get("FilePath")).endsWith(later)));
		// Waits until no file is left in state 0, then expects both the check-in photo and the
		// survey photo to be stored and listed in state 1.
		waitFor(() -> AppContext.getFileManager().listFiles(0) == null);
		assertEquals(2, server.stored("image", "ps01").size());
		assertEquals(2, AppContext.getFileManager().listFiles(1).size());
	}

	@Test
	public void uploadWithNothingPendingEndsQuietly() {
		// ps02 uploads on the legacy channel (UPLOAD_STATUS -> UPLOAD_NOTIFY, EMPTY)
		main = login("ps02", "123456");
		download(main);
		String before = lastAlert();
		menu(main, "UPLOAD");
		// The upload has ended once UPLOADSERVICE is false, and the unchanged last alert shows
		// that it ended without a message.
		waitFor(() -> !Preferences.getBoolean("UPLOADSERVICE"));
		assertEquals(before, lastAlert());
		assertEquals(View.GONE, main.findViewById(R.id.uploadPanel).getVisibility());
		for (String kind : new String[]{"attendant", "sellout", "survey", "market", "display", "shelfshare"})
			assertTrue(kind, server.stored(kind).isEmpty());
	}

	@Test
	public void uploadWithTheStandInStoppedShowsTheFailureAndKeepsRowsPending() {
		checkedIn("ps01");
		// With the server stopped the check-in upload fails, its row keeps status 0 and the upload
		// flag is cleared.
		server.stop();
		menu(main, "UPLOAD");
		waitForAlert("Gửi báo cáo chấm công không thành công. Vui lòng kiểm tra lại kết nối internet và thực hiện lại.");
		assertEquals(0, AppContext.getAttendantController().listUpload().get(0).getStatus());
		assertFalse(Preferences.getBoolean("UPLOADSERVICE"));
		assertEquals(View.GONE, main.findViewById(R.id.uploadPanel).getVisibility());
	}

	// ---- the user's steps ----

	/** Logs in, downloads, opens today's first shop and checks in there. */
	private ShopPanelActivity checkedIn(String user) {
		main = login(user, "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		checkIn(panel);
		return panel;
	}

	/** The survey tile's list screen, then its "new" editor. */
	private static EditorSurveyActivity survey(ShopPanelActivity panel, String type) {
		tile(panel, type);
		MainSurveyActivity list = open(MainSurveyActivity.class, nextStarted(panel));
		list.findViewById(R.id.action_new).performClick();
		return open(EditorSurveyActivity.class, nextStarted(list));
	}

	private boolean stored(String path) {
		// A photo counts as stored only when a record has exactly this FilePath and its saved
		// $file is non-empty.
		return server.stored("image", "ps01").stream().anyMatch(m -> path.equals(m.get("FilePath")) && new File((String) m.get("$file")).length() > 0);
	}

	private static Map<String, Object> one(List<Map<String, Object>> records) {
		// The record list serves as the assertion message, so a failure shows what the server
		// actually stored.
		assertEquals(records.toString(), 1, records.size());
		return records.get(0);
	}
}
