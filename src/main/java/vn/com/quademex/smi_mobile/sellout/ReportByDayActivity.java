/*
 * Lists one shop's customer sell-out entries for a single selected day and opens an entry for
 * editing when it is tapped. The field today holds the selected day's time, starting at the
 * current moment. Load passes it as both bounds to reportByCustomer and refreshes the total and
 * the adapter. Load runs on resume, on the search button, and after a date is picked in the date
 * dialog. ProductAdapter keeps the full list and a shown copy in the same way as the dashboard's
 * adapter.
 */
package vn.com.quademex.smi_mobile.sellout;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutController;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class ReportByDayActivity extends ModuleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	@Bind
	private ShopInfo		   Shop;

	/**
	 * The selected day in epoch milliseconds. The date picker and Load both read it, and onDateSet
	 * replaces it.
	 */
	private long			   today = System.currentTimeMillis();

	private ListView		   listView1;
	private ProductAdapter	   adapter;

	private TextView		   txtDate;
	private TextView		   txtTotal;

	private SimpleDateFormat   format2 = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellout_activity_report_by_day);

		txtDate.setText(format2.format(new Date(today)));
		adapter = new ProductAdapter(this, listView1);

		listView1.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Load();
	}

	public void Load() {
		SelloutController selloutController = AppContext.getSelloutController();
		// The selected time is used as both the start and the end of the query range.
		List<SelloutClientInfo> list = selloutController.reportByCustomer(Shop.getId(), today, today); 
		txtTotal.setText("N/A");
		if(list != null){
			// Sums getQuantity over all entries and shows it in thousands using integer division;
			// for example, 2,500,000 plus 1,200 gives 2,501,200, shown as 2501. A null list leaves
			// the total as N/A and empties the adapter.
			int total = 0;
			for(SelloutClientInfo info : list){
				total += info.getQuantity();
			}
			txtTotal.setText(Helper.format(Integer.valueOf(total/1000)));
		}
		adapter.setSource(list);
	}

	@Override
	@Clicked({ R.id.btnSearch, R.id.btnDate })
	public void onClick(View v) {
		if (v.getId() == R.id.btnDate) {
			echoDate();
		}
		else if (v.getId() == R.id.btnSearch) {
			Load();
		}
	}

	public void echoDate() {
		// The dialog opens on the selected day. Calendar months are zero-based, which matches what
		// DatePickerDialog expects.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);

		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(this, onDateSetListener, mYear, mMonth, mDay);
		// Hides the calendar view in the picker.
		dialog.getDatePicker().setCalendarViewShown(false);
		dialog.show();
	}

	public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
																	@Override
																	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
																		// The picked year, zero-based month and day become
																		// the new selected time. The date label and the list
																		// are then refreshed straight away, without waiting
																		// for a search.
																		today = DateTime.getTime(year, monthOfYear, dayOfMonth);
																		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
																		txtDate.setText(format.format(new Date(today)));
																		Load();
																	}
																};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SelloutClientInfo item = (SelloutClientInfo) adapter.getItem(position);
		Intent intent = new Intent(this, EditSelloutActivity.class);
		// Copies this activity's extras and adds the entry's UID and saved time for the edit
		// screen.
		Bundle bn = new Bundle(getIntent().getExtras());
        bn.putString("UID", item.getUID());
		bn.putLong("Time", item.getTime());
		intent.putExtras(bn);
		startActivity(intent);
	}

	public class ProductAdapter extends YAdapter<SelloutClientInfo> implements Filterable {
		private final ArrayList<SelloutClientInfo> allItems = new ArrayList<>();
		private final ListView					   lv;
		private	SimpleDateFormat 				   format	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		public ProductAdapter(Context context, ListView listView) {
			super(context, listView, 0);
			lv = listView;
			lv.setAdapter(this);
		}

		/**
		 * Stores the full list and gives setData a separate copy, so filtering never changes
		 * allItems. A null input clears both lists.
		 */
		public void setSource(List<SelloutClientInfo> items) {
			allItems.clear();
			if (items != null) {
				allItems.addAll(items);
				setData(new ArrayList<>(items));
			}
			else {
				setData(new ArrayList<>());
			}
		}

		public void setData(ArrayList<SelloutClientInfo> items) {
			super.setData(items);
		}

		public class ViewHolder implements Serializable {
			private static final long serialVersionUID = -389644862564305003L;
			public TextView			  txtCustomerName;
			public TextView			  txtSellTime;
			public TextView			  txtUploadTime;
			public TextView			  txtCustomerDesc;
			public TextView			  txtAmount;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = ReportByDayActivity.this.getLayoutInflater().inflate(R.layout.sellout_view_report_by_day_item, null);
				holder = new ViewHolder();
				holder.txtCustomerName = (TextView) convertView.findViewById(R.id.txtCustomerName);
				holder.txtSellTime = (TextView) convertView.findViewById(R.id.txtSellTime);
				holder.txtUploadTime = (TextView) convertView.findViewById(R.id.txtUploadTime);
				holder.txtCustomerDesc = (TextView) convertView.findViewById(R.id.txtCustomerDesc);
				holder.txtAmount = (TextView) convertView.findViewById(R.id.txtAmount);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			SelloutClientInfo item = (SelloutClientInfo) getItem(position);
			
			// Builds a label of the form "position/count.NAME(status)". The position and name part
			// is uppercased, a blank customer name is replaced by a fixed walk-in label, and the
			// status in parentheses is appended outside the uppercasing.
			holder.txtCustomerName.setText(StringUtils.upperCase(String.valueOf(position + 1)+ "/" + String.valueOf(getCount()) +  "." + (StringUtils.IsNullOrWhiteSpace(item.getCustomerName()) ? "KHÁCH VÃNG LAI" : item.getCustomerName())) + "(" + item.getStatus() + ")");
			holder.txtSellTime.setText("Thời gian lưu: " + format.format(new Date(item.getTime())));
			// An upload time greater than zero means the entry has been uploaded. Otherwise a
			// not-uploaded label is shown.
			if(item.getTimeUpload() > 0)
				holder.txtUploadTime.setText("Thời gian thải lên: " + format.format(new Date(item.getTimeUpload())));
			else
				holder.txtUploadTime.setText("Thời gian tải lên: " + "Chưa tải lên");
			// The phone and address parts are each left out when blank, so the line can be empty.
			holder.txtCustomerDesc.setText((!StringUtils.IsNullOrWhiteSpace(item.getCustomerMobile()) ? "Tel: " + item.getCustomerMobile() + " - " : "") + (!StringUtils.IsNullOrWhiteSpace(item.getCustomerAddress()) ? "Add: " + item.getCustomerAddress() : ""));
			// Shows the quantity in thousands with integer division, on the same scale as the
			// total in Load.
			holder.txtAmount.setText(Helper.format(Integer.valueOf(item.getQuantity() / 1000)));
			return convertView;
		}

		Filter nameFilter = new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
				return ((SelloutClientInfo) resultValue).getProductCode();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				if (allItems == null) {
					FilterResults filterResults = new FilterResults();
					filterResults.values = null;
					filterResults.count = 0;
					return filterResults;
				}
				else if (!StringUtils.isEmpty(constraint)) {
					List<SelloutClientInfo> filteredItems = new ArrayList<>();

					for (SelloutClientInfo cnt : allItems) {
						if (equals(cnt.getProductCode(), String.valueOf(constraint))) {
							filteredItems.add(cnt);
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = filteredItems;
					filterResults.count = filteredItems.size();
					return filterResults;
				}
				else {
					FilterResults filterResults = new FilterResults();
					filterResults.values = allItems.clone();
					filterResults.count = allItems != null ? allItems.size() : 0;
					return filterResults;
				}
			}

			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				ArrayList<SelloutClientInfo> filteredList = new ArrayList<>();
				if (results != null && results.count > 0) {
					filteredList = (ArrayList<SelloutClientInfo>) results.values;
				}
				setData(filteredList);
			}

			// Returns false for a blank side. Otherwise the code is unaccented and lowercased and
			// then tested for containing the lowercased constraint.
			public boolean equals(String left, String right) {
				if (StringUtils.IsNullOrWhiteSpace(left) || StringUtils.IsNullOrWhiteSpace(right))
					return false;

				left = StringUtils.lowerCase(StringUtils.unAccent(left));
				return left.contains(StringUtils.lowerCase(right));
			}
		};

		@Override
		public Filter getFilter() {
			return nameFilter;
		}
	}
}
