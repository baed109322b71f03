/*
 * Shows the grading checklist for one coaching session: a spinner of topics from the host's
 * FragmentCallback and a list of the chosen topic's check-list items. Picking a topic loads ITEMS
 * and refreshes coachingAdapter. Its rows show a key-factor header on the first row of each group,
 * four grade check boxes, a comment box and an action button. Every grade, comment and action
 * change is written through Callback (update or updateAction) and read back through getResultItem
 * and IsAction, so the host owns the result state. The fragment itself only caches actions by id,
 * and its grade boxes are disabled once Callback.IsSaved() is true.
 */
package vn.com.quademex.smi_mobile.coaching;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingCheckListInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultItemInfo;
import vn.com.quademex.smi_mobile.coaching.interfaces.CoachingActionDialog;
import vn.com.quademex.smi_mobile.coaching.interfaces.FragmentCallback;
import vn.com.quademex.smi_mobile.ui.YFragment;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;

public class CoachingFragment extends YFragment {
	private Spinner spinner1;
	private ListView listView1;

	@Bind private ShopInfo Shop;
	@Bind private FieldCoachingEmployeeInfo Employee;
	private FragmentCallback Callback;

	/**
	 * Action lookup by id, filled once in afterActivityCreated and used to turn a stored action id
	 * into its label, both when a row is built and after the action dialog returns.
	 */
	private Map<Integer, FieldCoachingActionInfo> ACTIONS = Collections.synchronizedMap( new HashMap<Integer, FieldCoachingActionInfo>() );

	/**
	 * TOPICS fills the spinner. ITEMS holds the check-list items of the selected topic and stays
	 * null, which gives an empty list, until a topic is selected.
	 */
	private List<FieldCoachingCheckListInfo> TOPICS;
	private List<FieldCoachingCheckListInfo> ITEMS;

	private final Map<String, View> GROUPVIEWS = new WeakHashMap<String, View>();
	private final Map<Integer, Double> GROUPVALUES = new HashMap<Integer, Double>();

	@Override
	public void onAttach(Context activity){
		super.onAttach(activity);
		// The host activity must implement FragmentCallback, or this cast throws
		// ClassCastException.
		Callback = (FragmentCallback) activity;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState){
		return YView.from(inflater, R.layout.coaching_fragment_coaching).getView();
	}
	@Override
	protected void afterActivityCreated(Bundle savedInstanceState) {
		TOPICS = Callback.listTopics();

		// Actions are indexed before any adapter is attached, so the first rows built can already
		// resolve their action labels. A null list leaves ACTIONS empty, and every button then
		// shows the default label.
		List<FieldCoachingActionInfo> actions = Callback.listActions();
		if(actions != null) {
			for (FieldCoachingActionInfo action : actions){
				ACTIONS.put( action.getId(), action);
			}
		}
		spinner1.setAdapter(topicAdapter);
		spinner1.setOnItemSelectedListener(selectedListener);
		// ITEMS is loaded only by selectedListener, so the list shows nothing until the spinner
		// reports a selection.
		listView1.setAdapter(coachingAdapter);
	}

	private AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			FieldCoachingCheckListInfo topic = (FieldCoachingCheckListInfo) topicAdapter.getItem( position );
			// Each selection asks the host for that topic's items anew; notifyDataSetChanged then
			// also clears GROUPVIEWS through the override below.
			ITEMS = Callback.listItems(topic.getTopic());

			coachingAdapter.notifyDataSetChanged();
		}
		@Override public void onNothingSelected(AdapterView<?> parent) {}
	};

	private BaseAdapter coachingAdapter = new BaseAdapter(){

				@Override
		public int getCount() {
			if(ITEMS == null)
				return 0;
			return ITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return ITEMS.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// A header goes on the first row of each key factor in ITEMS. A new ITEMS list or a grade
		// change drops the header views kept so far.
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			GROUPVIEWS.clear();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so the
			// listeners added below start on a fresh view each time.
			final FieldCoachingCheckListInfo fieldCoachingCheckList = (FieldCoachingCheckListInfo) getItem(position);
			YView view = YView.from(getActivity(), R.layout.coaching_view_fragment_coaching_item);

			YView panelHeader = view.find(R.id.panelHeader);
			panelHeader.find(R.id.txtKeyFactors).setText(fieldCoachingCheckList.getKeyFactors());

			// Only the first item of each key-factor group shows the header panel; for key factors
			// A, A, B the header shows at positions 0 and 2.
			if(isFirstOfGroup(position)) {
				GROUPVIEWS.put(fieldCoachingCheckList.getKeyFactors(), panelHeader.getView());
				panelHeader.show();
			}else{
				panelHeader.hide();
			}

			int Value = 0;
			// Field type 1 holds this item's grade (1 to 4, or 0 when cleared) and its comment.
			// With no stored row the grade stays 0 and the comment box is left as inflated.
			final FieldCoachingResultItemInfo resultItem = Callback.getResultItem(fieldCoachingCheckList.getId(), 1);
			if(resultItem != null){
				Value = resultItem.getValue();

				// The stored comment is set before the TextWatcher is added, so filling the box
				// here does not write the same comment back through Callback.update.
				view.find(R.id.txtCoachingComment).setText(resultItem.getComment());
			}
			EditText txtCoachingComment = view.find(R.id.txtCoachingComment).AsEditText();
			txtCoachingComment.setTag(Value);
			txtCoachingComment.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					// If no row existed when this view was built, the grade written is 0. Picking
					// a grade rebuilds the rows, so a later edit sees the new row.
					int val = 0;
					if(resultItem != null)
						val = resultItem.getValue();
					Callback.update( fieldCoachingCheckList.getId(), 1, val, arg0.toString());
				}

				@Override public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});

			// Field type 2 holds the action id picked for this item, and 0 comes back when none is
			// stored.
			int action = Callback.IsAction(fieldCoachingCheckList.getId());
			view.find(R.id.txtName).setText((position+1) + ". " + fieldCoachingCheckList.getName());
			// The action button is hidden at grade 3 or higher (rbDat or rbTot). It shows the
			// stored action's name or a fixed default label, and carries the check-list item as
			// its tag for the click handler.
			view.find(R.id.txtResult).setVisibility( Value >= 3 ? View.GONE : View.VISIBLE ).setTag( fieldCoachingCheckList ).setText( ACTIONS.containsKey(action) ? ACTIONS.get(action).getActionName() : "Hành động" ).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FieldCoachingCheckListInfo checklist = (FieldCoachingCheckListInfo) v.getTag();
					CoachingActionDialog dialog = new CoachingActionDialog();
					// The dialog gets a copy of this fragment's arguments, which are the
					// activity's intent extras, plus FieldId naming the item it edits.
					Bundle args = new Bundle(getArguments());
					args.putInt("FieldId", checklist.getId());
					dialog.setArguments(args);
					// UpdatedListener keeps the clicked button so it can relabel it once the
					// dialog reports a choice.
					dialog.setOnUpdated(new UpdatedListener( v));
					dialog.show(getFragmentManager(), "ACTION");
				}
			});
			// The group carries the check-list item as its tag, which createRadioGroup and
			// RadioListener read back to know which item they grade.
			createRadioGroup((ViewGroup) view.find(R.id.radioGroup).setTag(fieldCoachingCheckList).AsView());
			return view.getView();
		}
	};

	private BaseAdapter topicAdapter = new BaseAdapter(){
		@Override public int getCount() {
			if(TOPICS == null)
				return 0;
			return TOPICS.size();
		}
		@Override public Object getItem(int position) {
			return TOPICS.get(position);
		}
		@Override public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FieldCoachingCheckListInfo rpt = (FieldCoachingCheckListInfo) getItem(position);
			YView view = YView.from(getActivity(), R.layout.spinner_item);

			view.find(R.id.basespinner_label).setText(rpt.getTopicName());
			return view.getView();
		}
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			FieldCoachingCheckListInfo rpt = (FieldCoachingCheckListInfo) getItem(position);
			YView view = YView.from(getActivity(), R.layout.spinner_dropdown);
			view.find(R.id.basespinner_label).setText(rpt.getTopicName());
			return view.getView();
		}
	};

	/**
	 * Scans every earlier item, so each call costs O(position). Key factors are compared
	 * null-safely, so two null key factors count as one group.
	 */
	private boolean isFirstOfGroup(int position) {
		String keyFactors = ITEMS.get(position).getKeyFactors();
		for (int i = 0; i < position; i++) {
			String other = ITEMS.get(i).getKeyFactors();
			if (keyFactors == null ? other == null : keyFactors.equals(other))
				return false;
		}
		return true;
	}

	/**
	 * Restores the stored grade into the group's direct CheckBox children and hooks each one to a
	 * RadioListener.
	 */
	private void createRadioGroup(ViewGroup radioGroup) {
		if(radioGroup == null) return;

		int Value = 0;
		final FieldCoachingCheckListInfo fieldCoachingCheckList = (FieldCoachingCheckListInfo) radioGroup.getTag();
		if(Callback.getResultItem(fieldCoachingCheckList.getId(), 1) != null){
			Value = Callback.getResultItem(fieldCoachingCheckList.getId(), 1).getValue();
		}

		// Grading is locked once the host reports the result as saved.
		boolean enabled = !Callback.IsSaved();
		for(int i = 0 ; i < radioGroup.getChildCount(); i++){
			if(radioGroup.getChildAt(i) instanceof CheckBox){

				CheckBox radio = (CheckBox) radioGroup.getChildAt(i);
				radio.setEnabled( enabled );
				// Grades map to ids as 1 rbYeu, 2 rbChuaDat, 3 rbDat, 4 rbTot; with grade 0, or
				// for a box with any other id, the box ends up unchecked.
				if(radio.getId() == R.id.rbYeu && Value == 1) {
					radio.setChecked(true);
				}else if(radio.getId() == R.id.rbChuaDat && Value == 2) {
					radio.setChecked(true);
				}else if(radio.getId() == R.id.rbDat && Value == 3) {
					radio.setChecked(true);
				}else if(radio.getId() == R.id.rbTot && Value == 4) {
					radio.setChecked(true);
				}else
					radio.setChecked(false);

				// The listener is attached after setChecked, so restoring the stored grade does
				// not trigger an update.
				radio.setOnCheckedChangeListener(new RadioListener(radioGroup));
			}
		}
	}

	/**
	 * Makes the group's CheckBoxes act as one single choice and writes the result: checking a box
	 * stores its grade, and unchecking the checked box stores 0.
	 */
	public class RadioListener implements CompoundButton.OnCheckedChangeListener{
		private final ViewGroup parent;
		public RadioListener( ViewGroup parent){
			this.parent = parent;
		}
		@Override
		public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
			CompoundButton radio = buttonView;
			final FieldCoachingCheckListInfo fieldCoachingCheckList = (FieldCoachingCheckListInfo) parent.getTag();
			// uncheck every box silently so only one stays checked
			for(int i = 0 ; i < parent.getChildCount(); i++){
				if(parent.getChildAt(i) instanceof CheckBox){
					CheckBox radio1 = (CheckBox) parent.getChildAt(i);
					radio1.setOnCheckedChangeListener(null);
					radio1.setChecked(false);
				}
			}
			// Listeners are still detached here, so putting back the clicked box's state does not
			// re-enter this method.
			radio.setChecked(isChecked);

			// Every box gets this same listener back. All listeners built for a group share its
			// parent, so any one of them behaves the same.
			for(int i = 0 ; i < parent.getChildCount(); i++){
				if(parent.getChildAt(i) instanceof CheckBox){
					((CheckBox) parent.getChildAt(i)).setOnCheckedChangeListener(this);
				}
			}

			String comment = null;
			// The stored comment is read so the grade write keeps it instead of clearing it.
			final FieldCoachingResultItemInfo resultItem = Callback.getResultItem(fieldCoachingCheckList.getId(), 1);
			if(resultItem != null)
				comment = resultItem.getComment();

			if(isChecked){
				// Checking rbDat, for example, writes value 3, and an id outside the four grades
				// writes 0.
				Callback.update(fieldCoachingCheckList.getId(), 1, radio.getId() == R.id.rbYeu ? 1 : radio.getId() == R.id.rbChuaDat ? 2 : radio.getId() == R.id.rbDat ? 3 : radio.getId() == R.id.rbTot ? 4 : 0, comment);
			}else
				Callback.update(fieldCoachingCheckList.getId(), 1, 0, comment);

			// Rebuilding the rows refreshes state derived from the grade, such as the action
			// button hiding at grade 3 or more.
			coachingAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Receives the action chosen in CoachingActionDialog, stores it as the item's type-2 row and
	 * relabels the button that opened the dialog. A null or unknown id shows the default label.
	 */
	private class UpdatedListener implements CoachingActionDialog.OnUpdatedListener {

		private final View view;
		public UpdatedListener( View view){
			this.view = view;
		}
		@Override
		public void onUpdated(int fieldId, Integer actionId) {
			Callback.updateAction(fieldId, actionId);

			((TextView) view).setText( ACTIONS.containsKey(actionId) ? ACTIONS.get(actionId).getActionName() : "Hành động" );
		}
	}
}
