/*
 * Builds a shop's sell-out dashboard. onCreate shows how much of the current month has elapsed and
 * sets up the chart WebView. onResume then fills the month-to-date and today figures, loads the
 * per-model list into ProductAdapter, and reloads the chart page. Each time that page finishes
 * loading, the WebViewClient fetches the day-of-week report and pushes it into the page's script.
 * ProductAdapter keeps the full list in allItems and shows a filtered copy, which afterTextChanged
 * narrows by product code.
 */
package vn.com.quademex.smi_mobile.sellout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.sellout.data.SelloutByDayOfWeekInfo;
import vn.com.quademex.smi_mobile.sellout.data.SelloutClientInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.DateTime;
import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends ModuleActivity implements View.OnClickListener, TextWatcher {
	@Bind
	private ShopInfo Shop;
	@Bind
	private int		 CategoryId;

	private WebView	  webView1;
	private ListView  listView1;

	private TextView txtTime;
	private TextView txtTargetMTD;
	private TextView txtActualMTD;
	private TextView txtPercent;
	private TextView txtTarget;
	private TextView txtActual;

	private ProductAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellout_activity_main);

		// Elapsed share of the month is today's day number over the month's length, computed as
		// floats so the division is not truncated to zero; for day 15 of a 30-day month, 15 / 30 *
		// 100 gives 50%.
		Calendar cal = DateTime.getCalendar();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		float max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		float cur = cal.get(Calendar.DAY_OF_MONTH);
		int percentTime = (int) ((cur / max) * 100);

		txtTime.setText(percentTime + "%");
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.setWebViewClient(new WebViewClient() {
			// Runs after each page load, including every reload started in onResume, so the chart
			// data is refetched every time the activity resumes.
			public void onPageFinished(WebView view, String url) {
				List<SelloutByDayOfWeekInfo> sites = AppContext.getSelloutController().reportByDayOfWeek(Shop.getId());
				// A null or empty report leaves the page without calling loadChart.
				if (sites != null && sites.size() != 0) {
					// The chart shows values in millions
					for (SelloutByDayOfWeekInfo site : sites) {
						// A null target or amount counts as 0 before scaling; for example,
						// 2,500,000 becomes 2.5.
						site.setTarget((site.getTarget() == null ? 0.0 : site.getTarget()) / 1000000.0);
						site.setAmount((site.getAmount() == null ? 0.0 : site.getAmount()) / 1000000.0);
					}
					// The JSON is placed inside a single-quoted JavaScript string literal passed
					// to the page's loadChart function.
					view.loadUrl("javascript:loadChart('" + JsonUtils.toJson(sites) + "')");
				}
			}
		});

		webView1.setWebChromeClient(new WebChromeClient());
		adapter = new ProductAdapter(this, listView1);
	}

	@Override
	protected void onResume() {
		// All three month-to-date fields start as N/A and are overwritten only when a report
		// exists.
		SelloutByDayOfWeekInfo toSelloutM = AppContext.getSelloutController().reportByMonth(Shop.getId());
		txtTargetMTD.setText("N/A");
		txtActualMTD.setText("N/A");
		txtPercent.setText("N/A");

		if (toSelloutM != null) {
			txtTargetMTD.setText(Helper.format(toSelloutM.getTarget()));
			txtActualMTD.setText(Helper.format(toSelloutM.getAmount()));
			// Guards the percentage against a null or zero target. For example, an amount of
			// 750,000 against a target of 1,000,000 gives 75%. A missing amount counts as 0.
			if (toSelloutM.getTarget() != null && toSelloutM.getTarget() != 0.0) {
				double amount = toSelloutM.getAmount() == null ? 0.0 : toSelloutM.getAmount();
				double target = toSelloutM.getTarget() == null ? 0.0 : toSelloutM.getTarget();
				int percent = (int) ((amount / target) * 100);
				txtPercent.setText(percent + "%");
			}
			else {
				// With no usable target, the formatted target written just above is replaced with
				// N/A again, and the percent field stays N/A.
				txtTargetMTD.setText("N/A");
			}
		}

		SelloutByDayOfWeekInfo toSelloutToDay = AppContext.getSelloutController().reportToday(Shop.getId());
		if (toSelloutToDay != null) {
			txtTarget.setText(Helper.format(toSelloutToDay.getTarget()));
			txtActual.setText(Helper.format(toSelloutToDay.getAmount()));
		}
		else {
			txtTarget.setText("N/A");
			txtActual.setText("N/A");
		}

		// The same timestamp is passed as both bounds, so the list covers the current moment's
		// period as the controller defines it.
		List<SelloutClientInfo> list = AppContext.getSelloutController().reportByModel(Shop.getId(), System.currentTimeMillis(), System.currentTimeMillis());
		adapter.setSource(list);

		// Loading the chart page here triggers onPageFinished, which then injects the day-of-week
		// data.
		webView1.loadUrl("file:///android_asset/charts/index.htm");
		super.onResume();
	}

	@Override
	@Clicked({ R.id.btnReport, R.id.btnEditor })
	public void onClick(View view) {
		if (view.getId() == R.id.btnReport) {
			Intent intent = new Intent(getEngine(), ReportByDayActivity.class);
			// Forwards this activity's extras to the report screen, or an empty bundle when there
			// are none.
			Bundle bn = getIntent().getExtras();
			if (bn == null)
				bn = new Bundle();
			intent.putExtras(bn);
			startActivity(intent);
		}
		else {
			// The editor module opens only after check-in for this shop; otherwise an alert is
			// shown instead.
			if (!IsCheckIn(Shop.getId()))
				Alert("Vui lòng chấm công đầu vào trước");
			else
				startModule(Intents.SELLOUT_EDITOR);
		}
	}

	/**
	 * Keeps two lists: allItems holds everything from the last setSource, while the data given to
	 * setData is what the list view shows. Filtering replaces only the shown list, so clearing the
	 * filter can restore the full set.
	 */
	public class ProductAdapter extends YAdapter<SelloutClientInfo> implements Filterable {
		private final ArrayList<SelloutClientInfo> allItems = new ArrayList<>();
		private final ListView					   lv;

		public ProductAdapter(Context context, ListView listView) {
			super(context, listView, 0);
			lv = listView;
			lv.setAdapter(this);
		}

		/**
		 * Passes setData a separate copy so that later filter results never alter allItems. A null
		 * input clears both lists.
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
			public TextView			  txtPosition;
			public TextView			  txtCount;
			public TextView			  txtModel;
			public TextView			  txtPrice;
			public Button			  btnValue;
		}

		/**
		 * Reuses row views through a ViewHolder stored in the view's tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = MainActivity.this.getLayoutInflater().inflate(R.layout.sellout_view_editor_item, null);
				holder = new ViewHolder();
				holder.txtPosition = (TextView) convertView.findViewById(R.id.txtPosition);
				holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
				holder.txtModel = (TextView) convertView.findViewById(R.id.txtModel);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
				holder.btnValue = (Button) convertView.findViewById(R.id.btnValue);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			SelloutClientInfo item = (SelloutClientInfo) getItem(position);
			// Shows a one-based position and the count of currently shown items, which after
			// filtering is the filtered count.
			holder.txtPosition.setText(String.valueOf(position + 1));
			holder.txtCount.setText(String.valueOf(getCount()));
			holder.txtModel.setText(item.getProductCode());
			holder.txtPrice.setText("Giá: " + Helper.format(item.getPrice()) + " đồng");
			holder.btnValue.setText(String.valueOf(item.getQuantity()));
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

			// Returns false when either side is null or whitespace. Otherwise it lowercases both
			// sides, strips accents from the code only, and tests containment; for example, code
			// "ABC-12" with "c-1" matches.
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

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Filtering is asynchronous; the list updates when publishResults runs.
		adapter.getFilter().filter(s);
	}
}
