package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.EditorActivity;
import vn.com.quademex.smi_mobile.coaching.ReportEmployeeActivity;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeTopicInfo;
import vn.com.quademex.smi_mobile.services.MessagingService;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Field coaching of shop staff (PSLD), the coaching comments page. */
public class CoachingTest extends AppTest {

	@Test
	@Config(qualifiers = "h760dp") // a phone tall enough to show the next actions above the photos
	@SuppressWarnings("unchecked")
	public void leaderCoachesEmployeeAndNextDownloadSendsIt() {
		MainActivity main = login("psld01", "123456");
		download(main);
		vn.com.quademex.smi_mobile.coaching.MainActivity staff = staff(main, 1);
		ListView rows = staff.findViewById(R.id.listView1);
		assertEquals(2, rows.getCount());
		// Võ Thị Em (ps02, DA): her report, then her coaching
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.btnReport).performClick();
		ReportEmployeeActivity report = open(ReportEmployeeActivity.class, nextStarted(staff));
		assertLoads(report.findViewById(R.id.web), "psld01", server.baseUrl() + "coaching/reportByEmployee?EmployeeId=5&ShopId=2&UserId=4&");

		EditorActivity editor = coach(staff, 1);
		View coaching = page(editor, 0), next = page(editor, 1);
		grade(coaching, 0, R.id.rbDat, R.id.rbTot);
		grade(coaching, 1, R.id.rbDat);
		next.findViewById(R.id.btnSave).performClick();
		assertEquals("Vui lòng khảo sát hết topics: Kiến thức sản phẩm, Kỹ năng bán hàng", lastAlert());

		// the DA checklist item "Chưa đạt", with the action "Đóng vai bán hàng"
		ListView items = grade(coaching, 1, 0, R.id.rbChuaDat);
		items.getAdapter().getView(1, null, items).findViewById(R.id.txtResult).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View dialog = ((Fragment) editor.getSupportFragmentManager().findFragmentByTag("ACTION")).getView();
		ListView actions = dialog.findViewById(R.id.listView1);
		actions.getAdapter().getView(1, null, actions).findViewById(R.id.rbAction).performClick();
		dialog.findViewById(R.id.btnClose).performClick();
		ListView nextActions = next.findViewById(R.id.listView1);
		nextActions.getAdapter().getView(0, null, nextActions).findViewById(R.id.rbAction).performClick();
		// the rows on the screen: a second pick replaces the first there too
		for (int row : new int[]{1, 0}) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			nextActions.getChildAt(row).findViewById(R.id.rbAction).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(List.of(true, false), List.of(((CheckBox) nextActions.getChildAt(0).findViewById(R.id.rbAction)).isChecked(),
				((CheckBox) nextActions.getChildAt(1).findViewById(R.id.rbAction)).isChecked()));
		((EditText) next.findViewById(R.id.txtActionComment)).setText("Kiểm tra lại sau 1 tuần");
		editor.findViewById(R.id.btnCamera2).performClick();
		photo(editor);
		next.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu thành công", lastAlert());

		download(main);
		List<Map<String, Object>> sent = server.stored("coaching", "psld01");
		assertEquals(1, sent.size());
		Map<String, Object> result = sent.get(0);
		assertEquals(List.of(5L, 2L, 12L, 3L, "Kiểm tra lại sau 1 tuần"), List.of(result.get("EmployeeId"), result.get("ShopId"),
				result.get("CategoryId"), result.get("ActionId"), result.get("ActionComment")));
		List<String> sentItems = new ArrayList<>();
		for (Map<String, Object> i : (List<Map<String, Object>>) result.get("Items"))
			sentItems.add(i.get("FieldId") + ":" + i.get("FieldType") + "=" + i.get("Value"));
		assertEquals(List.of("1:1=3", "2:1=4", "3:1=3", "4:1=2", "4:2=2"), sentItems);
		assertEquals(1, ((List<?>) result.get("Photos")).size());
		assertNotNull(AppContext.getCoachingController().byEmployee(5, 12, 2));
		List<String> coached = new ArrayList<>();
		for (FieldCoachingEmployeeTopicInfo t : AppContext.getCoachingController().listEmployeeTopics(2))
			coached.add(t.getEmployeeId() + ":" + t.getTopic());
		assertEquals(List.of("5:PK", "5:SS"), coached);
	}

	/** A draft left at one shop and reused at another is saved and sent for the shop where it was finished. */
	@Test
	public void reusedDraftTakesTheShopItIsFinishedAt() {
		MainActivity main = login("psld01", "123456");
		download(main);
		EditorActivity draft = coach(staff(main, 0), 0); // Nguyễn Văn An (ps01) at shop 1, left unsaved
		// with a comment kept and the action date cleared
		((EditText) page(draft, 1).findViewById(R.id.txtActionComment)).setText("Gặp lại chủ tiệm");
		page(draft, 1).findViewById(R.id.btnActionDate).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		draft.onBackPressed();
		EditorActivity editor = coach(staff(main, 1), 0);
		assertEquals("Gặp lại chủ tiệm", ((EditText) page(editor, 1).findViewById(R.id.txtActionComment)).getText().toString());
		grade(page(editor, 0), 0, R.id.rbDat, R.id.rbTot);
		grade(page(editor, 0), 1, R.id.rbDat);
		page(editor, 1).findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu thành công", lastAlert());
		download(main);
		List<Map<String, Object>> sent = server.stored("coaching", "psld01");
		assertEquals(List.of(1L, 2L, "Gặp lại chủ tiệm"), List.of(sent.get(0).get("EmployeeId"), sent.get(0).get("ShopId"), sent.get(0).get("ActionComment")));
	}

	/** Checks in at today's shop of that index and opens the list of its staff to coach. */
	private static vn.com.quademex.smi_mobile.coaching.MainActivity staff(MainActivity main, int shop) {
		ShopPanelActivity panel = openShop(main, shop);
		checkIn(panel);
		tile(panel, "COACHING");
		return open(vn.com.quademex.smi_mobile.coaching.MainActivity.class, nextStarted(panel));
	}

	/** Opens the coaching of the employee in that row of the staff list. */
	private static EditorActivity coach(vn.com.quademex.smi_mobile.coaching.MainActivity staff, int row) {
		ListView rows = staff.findViewById(R.id.listView1);
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.btnAction).performClick();
		return open(EditorActivity.class, nextStarted(staff));
	}

	@Test
	public void coachingCommentsPageOfTheShop() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 1);
		checkIn(panel);
		tile(panel, "FIELD_COACHING");
		FiledCoachingActivity comments = open(FiledCoachingActivity.class, nextStarted(panel));
		assertLoads(comments.findViewById(R.id.web_off), "ps01", server.baseUrl() + "PagesMobile/FieldCoachingComment.aspx?ShopId=2&");
		// opened from the shop panel ("to" among the extras): back closes the page onto the panel
		shadowOf(comments).clearNextStartedActivities();
		comments.onBackPressed();
		assertTrue(comments.isFinishing());
		assertNull(shadowOf(comments).getNextStartedActivity());

		// the same page from a tap on a coaching push: back opens that shop's panel
		Bundle push = new Bundle();
		for (String[] kv : new String[][]{{"gcm.notification.e", "1"}, {"gcm.notification.title", "Field coaching"},
				{"gcm.notification.body", "Xác nhận coaching"}, {"gcm.notification.sound2", "default"}, {"ShopId", "2"}, {"CoachingDate", "20240115"}})
			push.putString(kv[0], kv[1]);
		Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
		NotificationManager nm = comments.getSystemService(NotificationManager.class);
		comments = open(FiledCoachingActivity.class, shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent());
		Uri url = Uri.parse(assertLoads(comments.findViewById(R.id.web_off), "ps01", null));
		assertEquals(List.of("2", "20240115"), List.of(url.getQueryParameter("ShopId"), url.getQueryParameter("CoachingDate")));
		comments.onBackPressed();
		Intent panel2 = nextStarted(comments);
		assertEquals(ShopPanelActivity.class.getName(), panel2.getComponent().getClassName());
		assertEquals(2, ((ShopInfo) panel2.getSerializableExtra("Shop")).getId());
	}

	/** The web view inside the XWebView loaded url (any when null) with the user's Basic auth; returns the url. */
	private String assertLoads(ViewGroup xweb, String user, String url) {
		WebView web = (WebView) xweb.getChildAt(0);
		if (url != null) assertEquals(url, shadowOf(web).getLastLoadedUrl());
		String pair = user + ":" + server.password(user);
		assertEquals("Basic " + Base64.getEncoder().encodeToString(pair.getBytes()), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
		return shadowOf(web).getLastLoadedUrl();
	}

	private static View page(EditorActivity editor, int index) {
		return editor.getSupportFragmentManager().getFragments().get(index).getView();
	}

	/** Picks the topic on the coaching page and ticks the grade boxes of its first items, one per item (0: none). */
	private static ListView grade(View coaching, int topic, int... boxes) {
		((Spinner) coaching.findViewById(R.id.spinner1)).setSelection(topic);
		shadowOf(Looper.getMainLooper()).idle();
		ListView items = coaching.findViewById(R.id.listView1);
		for (int i = 0; i < boxes.length; i++)
			if (boxes[i] != 0) items.getAdapter().getView(i, null, items).findViewById(boxes[i]).performClick();
		return items;
	}
}
