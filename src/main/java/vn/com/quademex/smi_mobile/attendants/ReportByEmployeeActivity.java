/*
 * Shows one employee's attendance rows per shop, with check-in and check-out times, for the date
 * and employee passed in by ReportActivity. Its flow matches the summary screen: onCreate shows
 * the stored list, then startLoad asks OnlineContentService for fresh data. The result comes back
 * through an ONLINE_CONTENT_NOTIFY broadcast that downloadReceiver filters by the key from
 * ACTION(). That key is derived from EmployeeId, so each employee's list is requested, matched and
 * stored separately.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.core.AES;
import vn.com.quademex.smi_mobile.services.OnlineContentService;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.entities.EntityInfo;

public class ReportByEmployeeActivity extends YFragmentActivity {

	/**
	 * The id is left-padded with zeros to five characters and prefixed, so EmployeeId 42 gives
	 * "00042" and then "ABY00042"; ids with five or more digits are used unpadded, as 123456 gives
	 * "ABY123456".
	 */
	private final String ACTION() {
		String actionId = String.valueOf(EmployeeId);
		while (actionId.length() < 5)
			actionId = "0" + actionId;
		actionId = "ABY" + actionId;
		return actionId;
	}

	/**
	 * These field names match the extras put by ReportActivity.onItemClick: "EmployeeId",
	 * "EmployeeName", "EmployeeCode" and "ToDate".
	 */
	@Bind
	private int EmployeeId;
	@Bind
	private String EmployeeName;
	@Bind
	private String EmployeeCode;
	@Bind
	private String ToDate;

	private TextView txtEmployeeName;
	private TextView txtEmployeeCode;
	private ListView listView1;

	private ReportAdapter adapter;

	private ProgressDialog progress;
	
	private EditText txtToDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendant_activity_report_by_employee);
		progress = new ProgressDialog(this);
		progress.setInverseBackgroundForced(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		adapter = new ReportAdapter(this, listView1);
		// ToDate never changes on this screen, so every request from startLoad sends the same date
		// that opened it.
		txtToDate.setText(ToDate);
		txtEmployeeCode.setText(StringUtils.upperCase(EmployeeCode));
		txtEmployeeName.setText(StringUtils.upperCase(EmployeeName));
		loadContent();
		startLoad();
	}

	public void startLoad() {
		progress.show();
		Intent intent = new Intent(this, OnlineContentService.class);
		// The key is recomputed on each call but stays the same, since EmployeeId is not
		// reassigned here.
		intent.putExtra("what", ACTION());
		intent.putExtra("url", URLs.ATTENDANT_REPORT_BY_EMPLOYEE);
		intent.putExtra("todate", ToDate);
		// The employee id goes as its own extra next to "todate", besides being encoded in the
		// "what" key.
		intent.putExtra("EmployeeId", EmployeeId);
		startService(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("vn.com.quademex.smi_mobile.ONLINE_CONTENT_NOTIFY");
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
				// Only this employee's key matches, so broadcasts for other employees or for the
				// summary screen are skipped.
				if (ACTION().equals(what)) {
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
						Toast.makeText(getApplicationContext(), status,
								Toast.LENGTH_SHORT).show();
						progress.dismiss();
					}
				}
			}
		}
	};

	/**
	 * The same fallback as the summary screen: an error or null result shows an empty list, read
	 * from the per-employee key.
	 */
	public void loadContent() {
		Collection<ReportItem> listReport = null;
		try {
			listReport = AES.readAsList(ReportItem.class, ACTION());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listReport == null)
			listReport = new ArrayList<ReportItem>();

		adapter.setData(new ArrayList<ReportItem>(listReport));
	}

	/**
	 * One attendance row per shop; AttendantIn and AttendantOut are strings shown exactly as
	 * stored, with no date parsing.
	 */
	public static class ReportItem extends EntityInfo {
		public String ShopName;
		public String ShopCode;
		public int ShopId;
		public int EmployeeId;
		public String AttendantIn;
		public String AttendantOut;
	}

	public class ReportAdapter extends YAdapter<ReportItem> {
		public ReportAdapter(Context context, ListView listview) {
			super(context, listview, 0);
			listview.setAdapter(this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when no recycled view is given, and only the shop name
			// and the two times are shown.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.attendant_view_report_by_employee_item, null);
			TextView txtShopName = (TextView) convertView.findViewById(R.id.txtShopName);
			TextView txtAttendantIn = (TextView) convertView.findViewById(R.id.txtAttendantIn);
			TextView txtAttendantOut = (TextView) convertView.findViewById(R.id.txtAttendantOut);

			ReportItem item = getItem(position);

			txtShopName.setText(item.ShopName);
			txtAttendantIn.setText(item.AttendantIn);
			txtAttendantOut.setText(item.AttendantOut);

			return convertView;
		}
	}

}
