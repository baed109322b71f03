/*
 * Shows a per-employee attendance summary for a chosen end date and lets the user open one
 * employee's detail. onCreate fills the date field with today, shows whatever list is already
 * stored under ACTION, then calls startLoad, which asks OnlineContentService to fetch the report.
 * The service's answer comes back as an ONLINE_CONTENT_NOTIFY broadcast, and downloadReceiver then
 * either reloads the stored list or shows the error text. Picking a new date repeats startLoad,
 * and tapping a row with a nonzero DayActual starts ReportByEmployeeActivity with the date and
 * employee fields.
 */
package vn.com.quademex.smi_mobile.attendants;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.services.OnlineContentService;
import vn.com.quademex.smi_mobile.ui.DatePickerFragment;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.entities.EntityInfo;

public class ReportActivity extends YFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * One key ties three things together: it is sent as "what" with the request, compared against
	 * the broadcast's WHAT, and used as the key loadContent reads the stored list from.
	 */
	private final String ACTION = "C4D787A9B3DF46248A34BA4E52E718B3";

	private EditText txtToDate;

	private ImageButton btnDate;

	private ListView listView1;

	private ReportAdapter adapter;

	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts requestWindowFeature before content is set, so it runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendant_activity_report);
		progress = new ProgressDialog(this);
		progress.setInverseBackgroundForced(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The adapter's constructor calls setAdapter on the list itself, so the list view must
		// exist before this line.
		adapter = new ReportAdapter(this, listView1);
		listView1.setOnItemClickListener(this);

		long now = DateTime.now();
		// The yyyy-MM-dd text in txtToDate is sent as-is as the "todate" extra and passed on to
		// the detail screen, so this format is what the request carries.
		SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");
		txtToDate.setText(sdt.format(new Date(now)));
		// Loading the stored list first gives the screen content while the online request is
		// running; the spinner stays up until a matching broadcast arrives.
		loadContent();
		startLoad();
	}

	/**
	 * Results never come back from this call; they arrive only through downloadReceiver, which
	 * also dismisses the spinner shown here.
	 */
	public void startLoad() {
		progress.show();
		Intent intent = new Intent(this, OnlineContentService.class);
		intent.putExtra("what", ACTION);
		intent.putExtra("url", URLs.ATTENDANT_REPORT);
		intent.putExtra("todate", txtToDate.getText().toString());
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("vn.com.quademex.smi_mobile.ONLINE_CONTENT_NOTIFY");
		// The receiver is live only between onResume and onPause, so a broadcast sent while the
		// screen is paused is not received here.
		registerReceiver(downloadReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(downloadReceiver);
	}

	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("vn.com.quademex.smi_mobile.ONLINE_CONTENT_NOTIFY".equals(intent.getAction())) {

				String status = intent.getStringExtra("STATUS");
				String what = intent.getStringExtra("WHAT");
				// Broadcasts carrying another screen's key, such as the "ABY…" keys of the detail
				// screen, are ignored.
				if (ACTION.equals(what)) {
					// A null or empty status counts as success, the same as "END"; any other value
					// is taken as the error message.
					if ("END".equals(status)
							|| StringUtils.isEmpty(status)) {
						loadContent();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progress.dismiss();
							}
						});
					} else {
						// status là thông báo lỗi khi đồng bộ dữ liệu.
						progress.dismiss();
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * A read that throws or returns null leaves an empty list, so the adapter always gets a
	 * non-null list, copied into a new ArrayList.
	 */
	public void loadContent() {
		Collection<ReportItem> listReport = null;
		try {
			listReport = AES.readAsList(ReportItem.class, ACTION);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listReport == null)
			listReport = new ArrayList<ReportItem>();

		adapter.setData(new ArrayList<ReportItem>(listReport));
	}

	@Override
	@Clicked(R.id.btnDate)
	public void onClick(View view) {
		// The picker's date string is written to txtToDate on the UI thread and a new load starts
		// with it.
		DatePickerFragment dialog = new DatePickerFragment();
		dialog.setArguments(new Bundle());
		dialog.setOnDateSet(new DatePickerFragment.OnDateSetListener() {
			@Override
			public void onDateSet(int year, int month, int day, String date) {
				final String format = date;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtToDate.setText(format);
						startLoad();
					}
				});
			}
		});
		dialog.show(getSupportFragmentManager(), "todate");
	}

	/**
	 * One summary row per employee; the three counts are nullable Integer, and onItemClick treats
	 * a null DayActual the same as zero.
	 */
	public static class ReportItem extends EntityInfo {

		public int EmployeeId;
		public String EmployeeName;
		public String EmployeeCode;

		public Integer MonthTarget;
		public Integer MonthActual;
		public Integer DayActual;

	}

	public class ReportAdapter extends YAdapter<ReportItem> {
		public ReportAdapter(Context context, ListView listview) {
			super(context, listview, 0);
			listview.setAdapter(this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when there is no recycled view, and the text views are
			// looked up again on each call.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.attendant_view_report_item, null);
			TextView txtEmployeeName = (TextView) convertView.findViewById(R.id.txtEmployeeName);
			TextView txtMonthTarget = (TextView) convertView.findViewById(R.id.txtMonthTarget);
			TextView txtMonthActual = (TextView) convertView.findViewById(R.id.txtMonthActual);
			TextView txtDayActual = (TextView) convertView.findViewById(R.id.txtDayActual);

			ReportItem item = getItem(position);

			txtEmployeeName.setText(item.EmployeeName);
			txtMonthTarget.setText(Helper.format(item.MonthTarget));
			txtMonthActual.setText(Helper.format(item.MonthActual));
			txtDayActual.setText(Helper.format(item.DayActual));

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ReportItem item = adapter.getItem(position);
		// Only rows with a nonzero DayActual open the detail screen, so a row with DayActual 3
		// opens it while null or 0 shows a toast; the extra names match the @Bind fields of
		// ReportByEmployeeActivity.
		if (item.DayActual != null && item.DayActual != 0) {
			Intent intent = new Intent(Intents.ATTENDANT_REPORT_BY_EMPLOYEE);
			intent.putExtra("ToDate", txtToDate.getText().toString());
			intent.putExtra("EmployeeId", item.EmployeeId);
			intent.putExtra("EmployeeName", item.EmployeeName);
			intent.putExtra("EmployeeCode", item.EmployeeCode);
			startActivity(intent);
		} else {
			Toast.makeText(this, "Không có báo cáo", Toast.LENGTH_SHORT).show();
		}
	}

}
