/*
 * Checks the attendance report after one team member checks in and uploads. The test checks in at
 * the first shop, sends the record with the UPLOAD menu, and waits until the server has stored it.
 * It then reads each report row as joined view texts and checks the month target, month count and
 * day count. It opens the per-employee shop list from that row, and finally picks yesterday in the
 * date picker, where every count must fall to zero.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.attendants.ReportActivity;
import vn.com.quademex.smi_mobile.attendants.ReportByEmployeeActivity;
import vn.com.quademex.smi_mobile.attendants.data.AttentdantInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.ui.AppContext;

/** Attendance report and the per-employee drill-down. */
public class AttendanceReportTest extends AppTest {

	/** The texts each row shows, the views' ids given in order. */
	private static List<String> rows(ListView list, int... ids) {
		// Each row is built from a fresh view (getView with a null convertView) and its TextView
		// texts joined with " | " in the order of ids; for example, name, in and out with an empty
		// out give "Shop | 08:15 | ", ending in the separator.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			StringBuilder b = new StringBuilder();
			for (int id : ids) b.append(b.length() == 0 ? "" : " | ").append(((TextView) v.findViewById(id)).getText());
			rows.add(b.toString());
		}
		return rows;
	}

	private static List<String> counts(ListView list) {
		// The columns are the employee name, month target, month count and day count.
		return rows(list, R.id.txtEmployeeName, R.id.txtMonthTarget, R.id.txtMonthActual, R.id.txtDayActual);
	}

	@Test
	public void reportCountsTheTeamsCheckInsAndOpensAnEmployee() {
		MainActivity main = login("psld01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		String shop = ((ShopInfo) panel.getIntent().getSerializableExtra("Shop")).getShopName();
		checkIn(panel);
		// The stored check-in is read here so its time can be matched against the drill-down row.
		AttentdantInfo in = AppContext.getAttendantController().lastAttendant(((ShopInfo) panel.getIntent().getSerializableExtra("Shop")).getId());
		menu(main, "UPLOAD");
		// The report counts only what the server holds, so the test waits until the upload has
		// stored an attendant record for psld01.
		waitFor(() -> !server.stored("attendant", "psld01").isEmpty());

		menu(main, Intents.ATTENDANT_REPORT);
		ReportActivity report = open(ReportActivity.class, nextStarted(main));
		ListView list = report.findViewById(R.id.listView1);
		// The month target equals the number of days in the current month at UTC+7, the zone
		// AppTest sets; a 30-day month gives 30.
		int days = LocalDate.now(ZoneOffset.ofHours(7)).lengthOfMonth();
		// The report loads in the background; once the checked-in row shows 1 | 1, the list must
		// hold exactly three rows in this order.
		waitFor(() -> counts(list).contains("Phạm Quốc Dũng | " + days + " | 1 | 1"));
		assertEquals(List.of("Nguyễn Văn An | " + days + " | 0 | 0", "Phạm Quốc Dũng | " + days + " | 1 | 1", "Võ Thị Em | " + days + " | 0 | 0"),
				counts(list));

		// The first employee has no check-ins, so the tap shows a toast instead of starting a
		// screen.
		list.performItemClick(null, 0, 0);
		assertEquals("Không có báo cáo", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 1);
		ReportByEmployeeActivity employee = open(ReportByEmployeeActivity.class, nextStarted(report));
		ListView shops = employee.findViewById(R.id.listView1);
		waitFor(() -> shops.getAdapter().getCount() > 0);
		// The shop row shows the check-in time as HH:mm in the default zone and an empty
		// check-out, since none was made.
		assertEquals(List.of(shop + " | " + new SimpleDateFormat("HH:mm").format(new Date(in.getAttendantTime())) + " | "),
				rows(shops, R.id.txtShopName, R.id.txtAttendantIn, R.id.txtAttendantOut));

		// another day, through the date button
		report.findViewById(R.id.btnDate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate yesterday = LocalDate.now(ZoneOffset.ofHours(7)).minusDays(1);
		// DatePicker months are zero-based, hence getMonthValue() - 1.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The target follows yesterday's month length, which differs from today's on the first day
		// of a month.
		waitFor(() -> counts(list).contains("Phạm Quốc Dũng | " + yesterday.lengthOfMonth() + " | 0 | 0"));
		// The date label is day, month and year joined by dashes, with the day and month padded to
		// two digits.
		assertEquals(String.format("%02d-%02d-%d", yesterday.getDayOfMonth(), yesterday.getMonthValue(), yesterday.getYear()),
				((TextView) report.findViewById(R.id.txtToDate)).getText().toString());
		// Every row ends in 0 | 0, so today's check-in counts in neither the day column nor the
		// month column for yesterday.
		assertTrue(counts(list).stream().allMatch(r -> r.endsWith(" | 0 | 0")));
	}
}
