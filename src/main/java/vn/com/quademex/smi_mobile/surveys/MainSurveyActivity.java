/*
 * Lists the saved and uploaded results that the current shop has for one survey, and opens the
 * survey editor to create, edit or copy a result. onCreate loads the survey for the bound SurveyId
 * and closes the screen if it is missing. onResume reloads the list through
 * SurveyController.listResult into SurveyAdapter each time the screen comes back. Creating or
 * copying a result first requires the shop check-in. Item taps and copies pass the current intent
 * extras plus a "ResultId" to the editor.
 */
package vn.com.quademex.smi_mobile.surveys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.surveys.data.SurveyInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyResultInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.welrinix.library.YAdapter;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.StringUtils;

public class MainSurveyActivity extends ModuleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Used by onResume and by the check-in tests, so it must be set before onResume calls
	 * Shop.getId().
	 */
	@Bind
	private ShopInfo Shop;

	@Bind
	private int CategoryId;

	/**
	 * Selects both the survey loaded in onCreate and the results listed in onResume.
	 */
	@Bind
	private long SurveyId;

	private ListView listView1;

	private TextView action_title;

	/**
	 * Set once in onCreate. The long-click handler reads AllowCopy from it.
	 */
	private SurveyInfo SURVEY;

	private SurveyResultInfo RESULT;

	/**
	 * requestWindowFeature runs before setContentView because Android only accepts window features
	 * before content is added. A missing survey finishes the activity and returns early, so the
	 * title, adapter and listeners are never set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.survey_activity_main);

		SURVEY = AppContext.getSurveyController().getSurvey(SurveyId);
		if (SURVEY == null) {
			finish();
			return;
		}

		action_title.setText(SURVEY.getSTitle());
		listView1.setItemsCanFocus(true);
		// The adapter constructor attaches itself to listView1, so no separate setAdapter call is
		// needed here.
		adapter = new SurveyAdapter(this, listView1);
		listView1.setOnItemClickListener(this);
		listView1.setOnItemLongClickListener(this);
	}

	private SurveyAdapter adapter;

	/**
	 * Reloading on every resume makes a result saved or copied in the editor show up on return.
	 * listResult leaves out Status 0 rows and sorts by EndTime, newest first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.setSource(AppContext.getSurveyController().listResult(
				Shop.getId(), SurveyId));
	}

	/**
	 * Keeps two lists: allItems as the full source and a separate displayed copy given to setData.
	 * The filter can then republish from allItems without that list being changed through the
	 * display.
	 */
	public class SurveyAdapter extends YAdapter<SurveyResultInfo> implements
			Filterable {
		/**
		 * A single formatter serves every row in getView, showing times as year-month-day
		 * hour:minute:second.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		public SurveyAdapter(Context context, ListView listView) {
			super(context, listView, 0);
			listView.setAdapter(this);
		}

		private ArrayList<SurveyResultInfo> allItems = null;

		/**
		 * Both lists are built as new ArrayLists, so later changes to the caller's list do not
		 * reach the adapter. A null source clears both lists.
		 */
		public void setSource(List<SurveyResultInfo> items) {
			if (items != null) {
				allItems = new ArrayList<SurveyResultInfo>(items);
				setData(new ArrayList<SurveyResultInfo>(items));
			} else {
				allItems = null;
				setData(null);
			}
		}

		@Override
		public void setData(ArrayList<SurveyResultInfo> items) {
			super.setData(items);
		}

		/**
		 * Builds each row from survey_view_result. The row shows the result _id and shop id, a
		 * time line, an upload time only when one is set, the position and count, and a status
		 * label.
		 */
		@Override
		public View getView(int position, View view, ViewGroup group) {
			SurveyResultInfo item = getItem(position);

			YView v = YView.from(getLayoutInflater(),
					R.layout.survey_view_result);

			v.find(R.id.txtQuestion).setText(
					"Id: " + item.get_id() + " - Shop: " + item.getShopId());
			// CreatedTime wins when it is positive, otherwise StartTime is shown. For example,
			// CreatedTime 0 with StartTime 1000 formats 1000 ms after the epoch.
			if (item.getCreatedTime() > 0) {
				v.find(R.id.txtCreatedTime).setText(
						"Thực hiện lúc: "
								+ format.format(new Date(item.getCreatedTime())));
			} else {
				v.find(R.id.txtCreatedTime).setText(
						"Thực hiện lúc: "
								+ format.format(new Date(item.getStartTime())));
			}

			// UploadedTime is set by SurveyController.setStatus and cleared to 0 by copySurvey. A
			// zero value hides the upload line with GONE, so it takes no space in the row.
			if (item.getUploadedTime() > 0) {
				v.find(R.id.txtUploadTime).setVisibility(View.VISIBLE);
				v.find(R.id.txtUploadTime).setText(
						"Tải lên lúc: "
								+ format.format(new Date(item
										.getUploadedTime())));
			} else {
				v.find(R.id.txtUploadTime).setVisibility(View.GONE);
			}
			v.find(R.id.txtPosition).setText(position + 1);
			v.find(R.id.txtCount).setText(getCount());
			// Status 2 is the value SurveyController.setStatus writes after upload and selects the
			// uploaded label. Any other status, such as 1, selects the saved label.
			v.find(R.id.txtHelp).setText(
					"Trạng thái: "
							+ ((item.getStatus() == 2) ? "Đã tải lên" : "Đã lưu"));

			return v.getView();
		}

		Filter nameFilter = new Filter() {
			public boolean equals(String data, String prefix) {
				if (!StringUtils.IsNullOrWhiteSpace(data)
						&& !StringUtils.IsNullOrWhiteSpace(prefix)) {
					return StringUtils.lowerCase(StringUtils.unAccent(data))
							.contains(
									StringUtils.lowerCase(StringUtils
											.unAccent(prefix)));
				}
				return false;
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				result.values = allItems;
				result.count = (allItems != null) ? allItems.size() : 0;
				return result;
			}

			// When there are no results (count 0 or null results), an empty list is published
			// rather than null, so the list shows no rows.
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<SurveyResultInfo> filteredResults = new ArrayList<SurveyResultInfo>();
				if (results != null && results.count > 0) {
					filteredResults = (ArrayList<SurveyResultInfo>) results.values;
				}
				setData(filteredResults);
			}
		};

		@Override
		public Filter getFilter() {
			return nameFilter;
		}
	}

	/**
	 * Requires the shop check-in before a new result can be started. The editor is opened without
	 * a "ResultId", unlike item taps and copies.
	 */
	@Override
	@Clicked(R.id.action_new)
	public void onClick(View view) {
		if (!IsCheckIn(Shop.getId())) {
			Alert("Vui lòng chấm công đầu vào trước");
		} else {
			startModuleNoCate(Intents.SURVEY_EDITOR);
		}
	}

	/**
	 * Copying the intent's extras carries the current Shop, SurveyId and CategoryId values to the
	 * editor. "ResultId" then selects the tapped result.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int location,
			long id) {
		SurveyResultInfo item = adapter.getItem(location);
		if (item != null) {
			Bundle bundle = new Bundle(getIntent().getExtras());
			bundle.putLong("ResultId", item.get_id());
			startModuleNoCate(Intents.SURVEY_EDITOR, bundle);
		}
	}

	/**
	 * Holds the long-pressed result id, because the dialog's Copy button runs later, after
	 * onItemLongClick has returned.
	 */
	long ResultId = 0;

	/**
	 * Copying is offered only when the survey's AllowCopy equals 1; any other value shows a notice
	 * instead. Check-in is tested again when Copy is pressed. The copy's new id from copySurvey is
	 * then opened in the editor.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View itemView,
			int location, long id) {
		SurveyResultInfo item = adapter.getItem(location);
		ResultId = item.get_id();

		if ((SURVEY != null) && (SURVEY.getAllowCopy() == 1)) {

			new AlertDialog.Builder(this)
					.setMessage("Bạn muốn chép kết quả khảo sát này không?")
					.setPositiveButton("Copy",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (!IsCheckIn(Shop.getId())) {
										Alert("Vui lòng chấm công đầu vào trước");
									} else {
										long resultId = AppContext
												.getSurveyController()
												.copySurvey(ResultId);
										Bundle bundle = new Bundle(getIntent()
												.getExtras());
										bundle.putLong("ResultId", resultId);
										startModuleNoCate(
												Intents.SURVEY_EDITOR, bundle);
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();

		} else {
			Alert(R.drawable.ic_launcher, "Thông báo",
					"Survey này không cho phép sao chép.");
		}

		// Returning true consumes the long press, so onItemClick does not also fire and open the
		// editor.
		return true;
	}
}
