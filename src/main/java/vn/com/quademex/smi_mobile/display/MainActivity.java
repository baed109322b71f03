/*
 * Lists a shop's display results for one category, reloading them on every resume, with a search
 * box that filters the list. Tapping a row opens the editor with that row's ResultId; the add
 * button opens it with the category only, so the editor takes the shop's last result or a new one.
 * Both routes need a check-in for the shop, except that opening a row with status 2 or higher
 * skips the check. The inner adapter draws each row and filters a fresh query from the controller,
 * not the rows currently on screen.
 */
package vn.com.quademex.smi_mobile.display;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

public class MainActivity extends ModuleActivity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener {
	private DisplayController controller = new DisplayController();
	private EditText txtSearch;
	private ListView listView1;
	private DisplayAdapter adapter;
	@Bind
	private ShopInfo Shop;
	@Bind
	private int CategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auditing_activity_main);

		adapter = new DisplayAdapter(this, listView1);
		listView1.setOnItemClickListener(this);
		txtSearch.addTextChangedListener(this);
	}

	public void load() {
		// A null list from the controller becomes an empty one, and the adapter gets a copy.
		List<DisplayResultInfo> data = controller.listResult(Shop.getId(), CategoryId);
		if (data == null) {
			data = new ArrayList<DisplayResultInfo>();
		}
		adapter.setData(new ArrayList<DisplayResultInfo>(data));
	}

	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each change to the search text runs the filter again, and the filter queries the
		// controller again.
		adapter.getFilter().filter(s.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		DisplayResultInfo result = (DisplayResultInfo) adapter.getItem(position);			
		// kiem tra checkin
		if (result.getStatus() < 2 && !IsCheckIn(Shop.getId())) {
			Alert("Vui lòng chấm công đầu vào trước");
			return;
		}
		// thuc hien mo view
		Intent i = new Intent(Intents.DISPLAY_EDITOR);
		// The launching extras are reused so the editor also receives Shop and CategoryId next to
		// ResultId.
		Bundle b = getIntent().getExtras();
		if (b == null) {
			b = new Bundle();
		}
		b.putSerializable("ResultId", result.getId());
		i.putExtras(b);
		startActivity(i);
	}

	@Clicked(R.id.Button77770)
	@Override
	public void onClick(View v) {
		// kiem tra checkin
		if (!IsCheckIn(Shop.getId())) {
			Alert("Vui lòng chấm công đầu vào trước");
			return;
		}
		startModule(Intents.DISPLAY_EDITOR);
	}

	@Override
	public void startModule(String module) {
		// Collects the employee's category names, falling back to "AV" and "DA" when the employee
		// has none.
		EmployeeController empController = new EmployeeController();
		List<EmployeeCategoryInfo> categoryNameList = empController
				.CategoryByEmployeeId(getUser_2().getId());
		List<String> categories = new ArrayList<String>();
		if (categoryNameList != null && categoryNameList.size() > 0){
			for (EmployeeCategoryInfo item : categoryNameList) {
				categories.add(item.getCategoryName());
			}
		}			
		else{
			categories.add("AV");
			categories.add("DA");
		}
		
		
		final Intent i = new Intent(module);
		Bundle b = new Bundle();
		if (getIntent().getExtras() != null) {
			b = new Bundle(getIntent().getExtras());
		}
		// Only CategoryId is set on the copied extras; this method adds no ResultId, so the editor
		// starts from its shop and last-result branch.
		b.putInt("CategoryId",CategoryId);
		i.putExtras(b);
		startActivity(i);
	}

	public class DisplayAdapter extends YAdapter<DisplayResultInfo> implements
			Filterable {
		private final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		public DisplayAdapter(final Context context, ListView listView) {
			super(context, listView, 0);
			listView.setAdapter(this);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater()
						.inflate(R.layout.display_view_display_item, null);
			}

			TextView txtTime = (TextView) view.findViewById(R.id.txtTime);
			TextView txtNote = (TextView) view.findViewById(R.id.txtNote);
			TextView txtCategory = (TextView) view
					.findViewById(R.id.txtCategory);
			TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);

			DisplayResultInfo item = (DisplayResultInfo) getItem(position);
			txtTime.setText("");
			// A time of 0 means unset, and the label stays blank.
			if (item.getTime() != 0) {
				txtTime.setText("Chấm điểm lúc "+format.format(new Date(item.getTime())));
			}

			if (!StringUtils.isEmpty(item.getNote()))
				txtNote.setText(item.getNote());
			else {
				txtNote.setText(null);
			}
			txtCategory.setText(item.getCategoryId() + "");
			txtStatus.setVisibility(View.GONE);
			// A status of 1 or higher shows the status dot.
			if (item.getStatus() >= 1) {
				txtStatus.setVisibility(View.VISIBLE);
				txtStatus
						.setBackgroundResource(R.drawable.ic_circle_970363);
			}

			return view;
		}

		Filter nameFilter = new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
				DisplayResultInfo item = (DisplayResultInfo) resultValue;
				// Search matches against "categoryId note", ignoring case; for example, the query
				// "12" matches category 12 or any note that contains 12.
				return item.getCategoryId() + " " + item.getNote();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<DisplayResultInfo> temp = controller.listResult(Shop.getId(), CategoryId);

				// Runs on the Filter's worker thread. An empty query returns the whole fresh list,
				// and otherwise only the matching rows are returned.
				if (!StringUtils.isEmpty(constraint)) {
					List<DisplayResultInfo> suggestions = new ArrayList<DisplayResultInfo>();
					if (temp != null) {
						for (DisplayResultInfo product : temp) {
							if (convertResultToString(product).toLowerCase()
									.contains(constraint.toString().toLowerCase())) {
								suggestions.add(product);
							}
						}
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				} else {
					FilterResults filterResults = new FilterResults();
					filterResults.values = temp;
					filterResults.count = temp == null ? 0 : temp.size();
					return filterResults;
				}
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<DisplayResultInfo> filteredList = new ArrayList<DisplayResultInfo>();
				// When nothing matches, the adapter gets an empty list instead of null.
				if (results != null && results.count > 0) {
					filteredList = (ArrayList<DisplayResultInfo>) results.values;
				}
				setData(filteredList);
			}
		};

		@Override
		public Filter getFilter() {
			return nameFilter;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
