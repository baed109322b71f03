/*
 * Shows the actions for one field as a list of radio buttons and reports each change to a
 * listener. The host activity is cast to FragmentCallback in onAttach, so onAttach has to run
 * before onCreateView, which pulls the action list from the host and reads the field id from the
 * "FieldId" argument. Each row asks the host for the chosen action and the saved flag. A change
 * goes to the OnUpdatedListener, which gets the field id and either the action id or null, and
 * then the list is redrawn. The close button only dismisses the dialog.
 */
package vn.com.quademex.smi_mobile.coaching.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.welrinix.library.YView;

public class CoachingActionDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Filled in onCreateView and null until then; getCount reports 0 in that state.
     */
    private List<FieldCoachingActionInfo> ACTIONS;
    private FragmentCallback Callback;
    private ListView listView1;
    private Button btnClose;
    /**
     * The view argument is ignored, so each getView call builds a new row from the item layout.
     */
    private BaseAdapter actionAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            if (ACTIONS == null)
                return 0;
            return ACTIONS.size();
        }

        @Override
        public Object getItem(int i) {
            return ACTIONS.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is the action's own id, the same value that getView compares with the
            // host's choice.
            return ACTIONS.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FieldCoachingActionInfo item = (FieldCoachingActionInfo) getItem(i);

            YView itemView = YView.from(getActivity(), R.layout.coaching_view_fragment_nextaction_item);

            // A row is checked only when the host's chosen action id for this field equals this
            // item's id, so an id that is not in the list leaves every row unchecked.
            boolean isChecked = Callback.IsAction(FieldId) == item.getId();
            // Rows are disabled once the host reports saved. The tag carries the item so the
            // listener can read its id back from the button.
            itemView.find(R.id.rbAction)
                    .setEnabled(!Callback.IsSaved())
                    .setChecked(isChecked)
                    .setTag(item)
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            FieldCoachingActionInfo item = (FieldCoachingActionInfo) compoundButton.getTag();
                            // With no listener set, nothing is reported and the list is not
                            // redrawn.
                            if (OnUpdated != null) {
                                // Checking sends the action id. Unchecking sends null so the host
                                // can clear the field's action.
                                OnUpdated.onUpdated(FieldId, b ? item.getId() : null);
                                // The redraw re-runs the IsAction comparison for every row, so the
                                // rows follow the host's updated choice.
                                actionAdapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .setText(item.getActionName());
            // The comment field in the shared item layout is not used by this dialog.
            itemView.find(R.id.txtComment).hide();

            return itemView.getView();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement FragmentCallback, or this cast throws
        // ClassCastException.
        Callback = (FragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coaching_dialog_coaching_action, container, false);

        listView1 = (ListView) view.findViewById(R.id.listView1);
        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);

        ACTIONS = Callback.listActions();
        listView1.setAdapter(actionAdapter);
        // The creator must put "FieldId" in the arguments. It is read here, before rows are drawn
        // at layout time.
        FieldId = getArguments().getInt("FieldId");
        return view;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * actionId is null when the action was unchecked.
     */
    public interface OnUpdatedListener {
        void onUpdated(int fieldId, Integer actionId);
    }

    private OnUpdatedListener OnUpdated;
    private int FieldId;

    public final synchronized OnUpdatedListener getOnUpdated() {
        return OnUpdated;
    }

    public final synchronized void setOnUpdated(OnUpdatedListener onUpdated) {
        OnUpdated = onUpdated;
    }
}
