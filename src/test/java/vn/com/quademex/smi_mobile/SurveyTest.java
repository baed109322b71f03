/*
 * Drives surveys the way a user does. A tile on the shop panel opens MainSurveyActivity's list,
 * and its new action opens EditorSurveyActivity. Answers are entered with the number pad, choice
 * rows, the date picker, a text field and a picked photo, and then Save is pressed. Results are
 * read back from AppContext's survey controller and flattened by values() into a map keyed
 * "questionId/answerId", so each answered option can be checked and removed. The stub server's
 * verdict decides whether a save becomes a finished result (status 1) or stays a draft (status 0).
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.MenuInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.surveys.EditorSurveyActivity;
import vn.com.quademex.smi_mobile.surveys.MainSurveyActivity;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultItemInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Surveys from the shop panel's tiles, verified by the stand-in. */
public class SurveyTest extends ShopModuleTest {

	@Test
	public void psAnswersEveryTypeAndTheVerifiedResultIsListed() throws Exception {
		ShopPanelActivity panel = panel("ps01", 0);
		ActivityController<MainSurveyActivity> list = survey(panel, "SURVEY_TV");
		EditorSurveyActivity editor = editor(list.get());
		// Taps the first answer's value button and types 12 on the number pad; the value is saved
		// under key 1001/10001.
		number(row(editor, 0), 0, "12");
		number(row(editor, 0), 1, "3");
		answers(row(editor, 1)).getChildAt(0).performClick(); // R "Có"
		answers(row(editor, 2)).getChildAt(1).performClick(); // C "Sony"
		answers(row(editor, 2)).getChildAt(0).performClick(); // and C "LG": several choices
		// Switching group re-indexes the rows, so from here on row 0 is the photo question and
		// rows 1 and 2 are the date and text questions.
		group(editor, "Nhóm 2");
		File picked = image(editor, row(editor, 0));
		answers(row(editor, 1)).getChildAt(0).findViewById(R.id.btnValue).performClick();
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 0 here is January, and the saved value is checked
		// below in day-month-year form with month 01.
		date.getDatePicker().updateDate(2026, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) answers(row(editor, 2)).getChildAt(0).findViewById(R.id.txtValue)).setText("Trưng bày đẹp");
		editor.findViewById(R.id.btnSave).performClick();
		waitForAlert("Lưu báo cáo thành công");

		int shop = shopId(panel);
		List<SurveyResultInfo> results = AppContext.getSurveyController().listResult(shop, 101);
		assertEquals(1, results.size());
		assertEquals(1, results.get(0).getStatus());
		Map<String, String> values = values(AppContext.getSurveyController().getResult(results.get(0).get_id()));
		// Each expected value is removed as it is checked, so the final empty-map assertion fails
		// on any extra item the editor saved.
		assertEquals("12", values.remove("1001/10001"));
		assertEquals("3", values.remove("1001/10002"));
		assertEquals("1", values.remove("1002/10003"));
		assertEquals("SONY", values.remove("1003/10006"));
		// Both checked choices are kept as separate items, one per answer id.
		assertEquals("LG", values.remove("1003/10005"));
		assertEquals("15-01-2026", values.remove("1005/10009"));
		assertEquals("Trưng bày đẹp", values.remove("1006/10010"));
		String path = values.remove("1004/10008");
		// The stored photo path must lie directly in the editor's image folder and point to a
		// non-empty file.
		assertEquals(new File(editor.getImageDir(), new File(path).getName()).getPath(), path);
		assertTrue(new File(path).length() > 0);
		assertEquals(Map.of(), values);
		// A saved result hides Save, while a refused one leaves it visible, as the next test
		// checks.
		assertEquals(View.GONE, editor.findViewById(R.id.btnSave).getVisibility());
		assertTrue(handedOver(path));

		// Pausing and resuming the list makes it show the new row; the checks below expect exactly
		// one row with the saved-state help text.
		list.pause().resume();
		ListView rows = list.get().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Trạng thái: Đã lưu", text(rows.getAdapter().getView(0, null, rows), R.id.txtHelp));
	}

	/** The code's own check refuses an empty required answer; the stand-in refuses a result its survey does not accept. */
	@Test
	public void refusedResultsStayDrafts() {
		ShopPanelActivity panel = panel("ps01", 0);
		// the local copy predates the server making the photo question required
		SurveyQuestionInfo photo = AppContext.getSurveyController().fullySurvey(101).getQuestions().get(3);
		photo.setRequired(false);
		AppContext.getSurveyController().saveOrUpdate(photo);
		EditorSurveyActivity editor = editor(survey(panel, "SURVEY_TV").get());
		// With nothing answered, the local required check refuses at once and names the group,
		// question and answer of the first gap.
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui thực hiện mục Nhóm 1 -> Số khách hàng -> Khách hỏi mua TV", lastAlert());

		number(row(editor, 0), 0, "1");
		number(row(editor, 0), 1, "0");
		answers(row(editor, 1)).getChildAt(1).performClick();
		editor.findViewById(R.id.btnSave).performClick();
		// This refusal is awaited because it comes from the stub server after the local check has
		// passed.
		waitForAlert("Vui lòng thực hiện mục Nhóm 2 -> Ảnh khu trưng bày -> Ảnh tổng quan");
		int shop = shopId(panel);
		assertEquals(0, AppContext.getSurveyController().getDraft(shop, 101).getStatus());
		// When there is no finished result or nothing to upload, these lookups return null rather
		// than an empty list.
		assertNull(AppContext.getSurveyController().listResult(shop, 101));
		assertNull(AppContext.getSurveyController().listUpload());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btnSave).getVisibility());
	}

	@Test
	public void copyingAFinishedSurveyMakesADraftWhenAllowed() {
		ShopPanelActivity panel = panel("ps01", 0);
		((Spinner) panel.findViewById(R.id.employeeCategorySpinner1)).setSelection(1);
		// Lets the category change take effect before the SURVEY_DA tile is tapped.
		idle();
		ActivityController<MainSurveyActivity> list = survey(panel, "SURVEY_DA");
		EditorSurveyActivity editor = editor(list.get());
		number(row(editor, 0), 0, "7");
		answers(row(editor, 1)).getChildAt(2).performClick();
		editor.findViewById(R.id.btnSave).performClick();
		waitForAlert("Lưu báo cáo thành công");
		list.pause().resume();

		ListView rows = list.get().findViewById(R.id.listView1);
		// The long-click listener is invoked directly, with no row view, and it must ask for
		// confirmation before copying.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn muốn chép kết quả khảo sát này không?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent copy = nextStarted(list.get());
		assertEquals(Intents.SURVEY_EDITOR, copy.getAction());
		// The copy's id travels as the ResultId extra; 0 is only the fallback if the intent lacks
		// it.
		SurveyResultInfo draft = AppContext.getSurveyController().getResult(copy.getLongExtra("ResultId", 0));
		SurveyResultInfo done = AppContext.getSurveyController().listResult(shopId(panel), 102).get(0);
		assertTrue(draft.get_id() != done.get_id());
		assertEquals(0, draft.getStatus());
		// The draft holds the same two items as the finished result, but under a new id and with
		// status 0.
		assertEquals(Map.of("1007/10011", "7", "1008/10014", "ENERGY"), values(draft));
		assertEquals(values(AppContext.getSurveyController().getResult(done.get_id())), values(draft));
		EditorSurveyActivity copied = open(EditorSurveyActivity.class, copy);
		assertEquals(View.VISIBLE, copied.findViewById(R.id.btnSave).getVisibility());
		// The copied editor is editable again and shows the copied number on the first answer's
		// button.
		assertEquals("7", ((Button) answers(row(copied, 0)).getChildAt(0).findViewById(R.id.btnValue)).getText().toString());
	}

	// ---- the user's steps ----

	/** Taps the survey's tile (MenuCode = the survey's SType); the survey's list screen it starts. */
	private static ActivityController<MainSurveyActivity> survey(ShopPanelActivity panel, String type) {
		tile(panel, type);
		Intent it = nextStarted(panel);
		assertEquals(Intents.SURVEY, it.getAction());
		// Returns the controller rather than the activity so a test can pause and resume the list
		// later.
		return Robolectric.buildActivity(MainSurveyActivity.class, it).setup();
	}

	/** action_new: the editor it starts, with the host's file service running. */
	private static EditorSurveyActivity editor(MainSurveyActivity list) {
		list.findViewById(R.id.action_new).performClick();
		Intent it = nextStarted(list);
		assertEquals(Intents.SURVEY_EDITOR, it.getAction());
		EditorSurveyActivity editor = open(EditorSurveyActivity.class, it);
		runServices();
		return editor;
	}

	private static ViewGroup answers(ViewGroup row) {
		return row.findViewById(R.id.panelAnswers);
	}

	private static void number(ViewGroup row, int answer, String keys) {
		answers(row).getChildAt(answer).findViewById(R.id.btnValue).performClick();
		numberPad(keys);
	}

	private static void group(EditorSurveyActivity editor, String name) {
		Spinner groups = editor.findViewById(R.id.ddlGroup);
		// Every item whose code equals the name is selected, so the last match wins; an unknown
		// name leaves the selection unchanged.
		for (int i = 0; i < groups.getCount(); i++)
			if (name.equals(((MenuInfo) groups.getItemAtPosition(i)).getCode())) groups.setSelection(i);
		idle();
	}

	/** Taps the image answer's camera button and hands back a picked photo. */
	private static File image(Activity editor, ViewGroup row) throws Exception {
		answers(row).getChildAt(0).findViewById(R.id.btnCamera).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// The camera button must start its pick with request code 234, the code under which the
		// editor then receives the result.
		assertEquals(234, pick.requestCode);
		File photo = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg"));
		// The result carries a file Uri to a JPEG written into the cache, as a picker app would
		// return it.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		return photo;
	}

	// ---- reading ----

	private static Map<String, String> values(SurveyResultInfo result) {
		Map<String, String> m = new LinkedHashMap<>();
		// Keys join the question and answer ids, and the order follows the result's items; a
		// repeated pair would keep only the last value.
		for (SurveyResultItemInfo i : result.getItems()) m.put(i.getQId() + "/" + i.getAId(), i.getValue());
		return m;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
