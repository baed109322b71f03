/*
 * Exercises the sell-out module end to end as ps01. It enters product quantities for a checked-in
 * shop, saves a customer sale and sees it added to the month-to-date, today and chart figures on
 * the dashboard. It then lists the sale in the day report, corrects it there, and checks the two
 * gates that refuse entry without a check-in. dashboard walks login, download, shop panel,
 * check-in and the SELLOUT tile, and keeps the controller in dash so tests can pause and resume
 * the dashboard to make it reload. row, quantity and press drive the product list and its
 * number-pad dialog by visible text.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.sellout.EditSelloutActivity;
import vn.com.quademex.smi_mobile.sellout.EditorActivity;
import vn.com.quademex.smi_mobile.sellout.ReportByDayActivity;
import vn.com.welrinix.library.core.Helper;

/** Sell-out dashboard and entry, the day report and its correction. */
public class SelloutTest extends AppTest {
	/**
	 * Set by dashboard(); calling pause().resume() on it is how tests refresh the dashboard after
	 * a save.
	 */
	private ActivityController<vn.com.quademex.smi_mobile.sellout.MainActivity> dash;

	/** The list row showing this product code. */
	static View row(ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = list.getAdapter().getView(i, null, list);
			// Rows are matched on their txtModel text; contentEquals compares with the
			// CharSequence without converting it first.
			if (code.contentEquals(((TextView) r.findViewById(R.id.txtModel)).getText())) return r;
		}
		throw new AssertionError("no row " + code);
	}

	/** Taps a product's quantity and types it on the number pad ("C" clears first). */
	static void quantity(ListView list, String code, String keys) {
		row(list, code).findViewById(R.id.btnValue).performClick();
		AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
		// Each character is one key caption, so "C3" presses C and then 3; press's result is
		// ignored here, so a caption that is not found just does nothing.
		for (char k : keys.toCharArray()) press((ViewGroup) shadowOf(pad).getView(), String.valueOf(k));
		pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the list and totals update from the OK click before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean press(ViewGroup g, String key) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			// Depth-first search through the dialog's views: the first Button whose caption equals
			// the key is clicked, and its performClick result is returned.
			if (v instanceof Button && key.contentEquals(((Button) v).getText())) return v.performClick();
			if (v instanceof ViewGroup && press((ViewGroup) v, key)) return true;
		}
		return false;
	}

	/** Logs in as ps01, downloads, opens the first shop, checks in and taps the sell-out tile. */
	private vn.com.quademex.smi_mobile.sellout.MainActivity dashboard() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		checkIn(panel);
		tile(panel, "SELLOUT");
		// Built with a controller rather than open() so the test can later pause and resume this
		// same dashboard instance.
		dash = Robolectric.buildActivity(vn.com.quademex.smi_mobile.sellout.MainActivity.class, nextStarted(panel)).setup();
		return dash.get();
	}

	private static String text(android.app.Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static String text(View v, int id) {
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	/** Today's weekday amount (millions) that the dashboard hands to the chart page once it has loaded. */
	private static double todayInChart(vn.com.quademex.smi_mobile.sellout.MainActivity a) {
		WebView web = a.findViewById(R.id.webView1);
		// onPageFinished is called by hand so the dashboard hands its data to the chart page; that
		// shows up as the last loaded URL, with a JSON array between (' and ').
		shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/charts/index.htm");
		String url = shadowOf(web).getLastLoadedUrl();
		// Gson reads the array as a list of maps with numbers as Double, hence the Number casts
		// below.
		List<Map<String, Object>> days = new Gson().fromJson(url.substring(url.indexOf("('") + 2, url.lastIndexOf("')")), List.class);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Minus one gives 0 to 6, and
		// Sunday's 0 is mapped to 7, so Monday is 1; a Wednesday gives 4 - 1 = 3.
		int dow = DateTime.getCalendar().get(Calendar.DAY_OF_WEEK) - 1;
		for (Map<String, Object> d : days)
			if (((Number) d.get("DayOfWeek")).intValue() == (dow == 0 ? 7 : dow)) return ((Number) d.get("Amount")).doubleValue();
		throw new AssertionError("no bucket for today in " + url);
	}

	private EditorActivity editor(vn.com.quademex.smi_mobile.sellout.MainActivity d) {
		d.findViewById(R.id.btnEditor).performClick();
		Intent it = nextStarted(d);
		// The button must fire the SELLOUT_EDITOR action; the editor is then opened from that same
		// intent.
		assertEquals(Intents.SELLOUT_EDITOR, it.getAction());
		return open(EditorActivity.class, it);
	}

	@Test
	public void saleGrowsTheDashboard() {
		vn.com.quademex.smi_mobile.sellout.MainActivity d = dashboard();
		// The month-to-date text and today's chart amount are taken before the sale, so later
		// checks compare differences and do not depend on earlier data.
		String month = text(d, R.id.txtActualMTD);
		double chart = todayInChart(d);

		EditorActivity ed = editor(d);
		ListView list = ed.findViewById(R.id.listView1);
		quantity(list, "UA55AU7000", "2");
		quantity(list, "QA65Q60C", "1");
		// Two units of one model and one of another give a total of 3.
		assertEquals("3", text(ed, R.id.txtTotal));
		((EditText) ed.findViewById(R.id.txtCustomerName)).setText("Chị Hoa");
		((EditText) ed.findViewById(R.id.txtCustomerMobile)).setText("090123456");
		ed.findViewById(R.id.btnSave).performClick();
		// A 9-digit mobile number is refused by the length rule, and the save goes through only
		// with the 10-digit number that follows.
		assertEquals("Số điện thoại phải là 10 hoặc 11 số.", lastAlert());
		((EditText) ed.findViewById(R.id.txtCustomerMobile)).setText("0901234567");
		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu báo cáo thành công.", lastAlert());

		// Unit prices of 12,990,000 and 19,990,000: 2 × 12,990,000 + 19,990,000 = 45,970,000.
		double sale = 2 * 12990000.0 + 19990000.0;
		dash.pause().resume();
		// The MTD text has grouped digits, so the commas are stripped, the sale is added and the
		// sum is formatted back; today's actual equals the sale alone, and the chart, kept in
		// millions, grows by 45.97.
		assertEquals(Helper.format(Double.parseDouble(month.replace(",", "")) + sale), text(d, R.id.txtActualMTD));
		assertEquals(Helper.format(sale), text(d, R.id.txtActual));
		assertEquals(chart + sale / 1000000.0, todayInChart(d), 1e-6);
	}

	@Test
	public void dayReportListsAndCorrectsTheSale() {
		vn.com.quademex.smi_mobile.sellout.MainActivity d = dashboard();
		EditorActivity ed = editor(d);
		// Two units at 19,990,000 make 39,980,000, which the day report shows in thousands as
		// 39,980.
		quantity(ed.findViewById(R.id.listView1), "QA65Q60C", "2");
		((EditText) ed.findViewById(R.id.txtCustomerName)).setText("Anh Nam");
		ed.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu báo cáo thành công.", lastAlert());

		d.findViewById(R.id.btnReport).performClick();
		ActivityController<ReportByDayActivity> report = Robolectric.buildActivity(ReportByDayActivity.class, nextStarted(d)).setup();
		ListView rows = report.get().findViewById(R.id.listView1);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("1/1.ANH NAM(0)", text(row, R.id.txtCustomerName));
		assertEquals("39,980", text(row, R.id.txtAmount));

		// The row opens EditSelloutActivity for this sale; C clears the 2 before 3 is typed,
		// giving 3 × 19,990,000 = 59,970,000.
		rows.performItemClick(row, 0, 0);
		EditSelloutActivity edit = open(EditSelloutActivity.class, nextStarted(report.get()));
		quantity(edit.findViewById(R.id.listView1), "QA65Q60C", "C3");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu báo cáo thành công.", lastAlert());
		// A successful correction finishes the edit screen.
		assertTrue(edit.isFinishing());

		// Resuming reloads the report: still one row, now 59,970 in thousands, while the
		// dashboard's today figure shows the full 59,970,000.
		report.pause().resume();
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("59,970", text(rows.getAdapter().getView(0, null, rows), R.id.txtAmount));
		assertEquals("59,970", text(report.get(), R.id.txtTotal));
		dash.pause().resume();
		assertEquals("59,970,000", text(d, R.id.txtActual));
	}

	@Test
	public void withoutCheckInNoSellOut() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		// Without checkIn, the panel's SELLOUT tile only shows an alert and starts no activity.
		tile(panel, "SELLOUT");
		assertEquals("Bạn chưa chụp ảnh chấm công", lastAlert());
		assertNull(shadowOf(panel).getNextStartedActivity());

		// The dashboard's own gate, with the extras the panel hands on
		vn.com.quademex.smi_mobile.sellout.MainActivity d = open(vn.com.quademex.smi_mobile.sellout.MainActivity.class,
				new Intent(Intents.SELLOUT).putExtras(panel.getIntent()).putExtra("CategoryId", 1));
		d.findViewById(R.id.btnEditor).performClick();
		assertEquals("Vui lòng chấm công đầu vào trước", lastAlert());
		assertNull(shadowOf(d).getNextStartedActivity());
	}
}
