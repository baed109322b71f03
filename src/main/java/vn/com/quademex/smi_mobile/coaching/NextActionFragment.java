/*
 * Edits the next-action part of a coaching result held by the host activity: a list of selectable
 * actions, a date and comment for the action, a grid of the result's photos, and a save button.
 * The fragment keeps no result of its own. Every read and write goes through Callback, which
 * onAttach sets from the host context before the view code runs. Once Callback reports the result
 * as saved, the action rows, date and comment controls are disabled and the save button is hidden.
 * Actions are loaded after the activity is created, while photos are reloaded on each resume.
 */
package vn.com.quademex.smi_mobile.coaching;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingActionInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingResultPhotoInfo;
import vn.com.quademex.smi_mobile.coaching.interfaces.FragmentCallback;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.ui.YFragment;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;

public class NextActionFragment extends YFragment implements View.OnClickListener {

    @Bind
    private ShopInfo Shop;
    @Bind
    private FieldCoachingEmployeeInfo Employee;

    /**
     * Set in onAttach and used by both adapters, the date dialog listeners and the click handler.
     */
    private FragmentCallback Callback;

    private List<FieldCoachingActionInfo> ACTIONS;

    private List<FieldCoachingResultPhotoInfo> PHOTOS;
    private TextView txtActionDate;
    private ImageButton btnActionDate;
    private EditText txtActionComment;
    private Button btnSave;

    private GridView gridView1;
    private ListView listView1;

    /**
     * Shows PHOTOS in gridView1. getItem returns null past the end of the list, and every item id
     * is 0.
     */
    private BaseAdapter photoAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return PHOTOS == null ? 0 : PHOTOS.size();
        }

        @Override
        public Object getItem(int i) {
            if (PHOTOS != null && PHOTOS.size() > i) {
                return PHOTOS.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FieldCoachingResultPhotoInfo photo = (FieldCoachingResultPhotoInfo) getItem(i);
            // Unlike the action list, this adapter reuses the recycled view and inflates only when
            // none is given.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.coaching_view_image, null);
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // The image is loaded into the row through the host's image loader, using the photo
            // value of the item.
            Callback.getImageLoader().DisplayImage(photo.getPhoto(), imageView);
            return view;
        }
    };

    /**
     * Shows the actions in listView1 as single-choice rows whose checked state comes from the
     * stored result rather than from the widgets.
     */
    private BaseAdapter nextActionAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return ACTIONS == null ? 0 : ACTIONS.size();
        }

        @Override
        public Object getItem(int i) {
            return ACTIONS.get(i);
        }

        @Override
        public long getItemId(int i) {
            return ACTIONS.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FieldCoachingActionInfo item = (FieldCoachingActionInfo) getItem(i);

            YView myView = YView.from(getActivity(), R.layout.coaching_view_fragment_nextaction_item);
            // Rows are disabled once the result is saved. A row is checked only when the result
            // exists, has an action id, and that id equals the row's id. With a stored action id
            // of 3, only the row for action 3 is checked. The listener is attached after
            // setChecked, so setting the initial state does not report a change.
            myView.find(R.id.rbAction)
                    .setEnabled(!Callback.IsSaved())
                    .setChecked(Callback.getResult() != null && Callback.getResult().getActionId() != null && Callback.getResult().getActionId() == item.getId())
                    .setTag(item)
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // This runs on both check and uncheck because b is never read, so each
                            // change reports the tagged action's id. The rows are then redrawn, so
                            // only the stored action shows checked.
                            FieldCoachingActionInfo action = (FieldCoachingActionInfo) compoundButton.getTag();
                            Callback.updateNextAction(action.getId(), null);
                            notifyDataSetChanged();
                        }
                    })
                    .setText(item.getActionName());
            // Each row's comment field is hidden; the action comment is edited in txtActionComment
            // instead.
            myView.find(R.id.txtComment).hide();
            return myView.getView();
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return YView.from(inflater, R.layout.coaching_fragment_nextaction).getView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentCallback; any other context fails this cast when the
        // fragment attaches.
        Callback = (FragmentCallback) context;
    }

    @Override
    public void afterActivityCreated(Bundle savedInstanceState) {
        loadNextAction();

        txtActionDate.setEnabled(!Callback.IsSaved());
        txtActionComment.setEnabled(!Callback.IsSaved());
        btnActionDate.setEnabled(!Callback.IsSaved());

        if (Callback.IsSaved()) {
            btnSave.setVisibility(View.GONE);
        } else {
            btnSave.setVisibility(View.VISIBLE);
        }

        // The date is shown as yyyy-MM-dd when one is stored; the stored comment is shown with or
        // without a date.
        if (Callback.getResult() != null && Callback.getResult().getActionDate() != null) {
            SimpleDateFormat iStartFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            txtActionDate.setText(iStartFormatDate.format(new Date(Callback.getResult().getActionDate())));
        } else {
            txtActionDate.setText(null);
        }
        txtActionComment.setText(Callback.getResult() != null ? Callback.getResult().getActionComment() : null);
    }

    public void loadNextAction() {
        ACTIONS = Callback.listNextActions();

        listView1.setAdapter(nextActionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        Collection<FieldCoachingResultPhotoInfo> photoFiles = Callback.resultPhotos();
        // PHOTOS is rebuilt as a new list on every resume, so photos the host gained while this
        // fragment was in the background appear. A null or empty collection gives an empty grid.
        PHOTOS = new ArrayList<>();
        if (photoFiles != null && photoFiles.size() > 0)
            PHOTOS = new ArrayList<>(photoFiles);

        gridView1.setAdapter(photoAdapter);
    }

    @Override
    @Clicked({R.id.btnActionDate, R.id.btnSave})
    public void onClick(View view) {
        if (view.getId() == R.id.btnActionDate) {
            echoDate();
        } else if (view.getId() == R.id.btnSave) {
            // The comment is taken from the field only at save time and copied into the result,
            // which must already exist here, before Save runs.
            Callback.getResult().setActionComment(txtActionComment.getText().toString());
            Callback.Save();
            // The button stays visible when Save did not mark the result as saved, so the user can
            // try again.
            if (Callback.IsSaved()) {
                btnSave.setVisibility(View.GONE);
            } else {
                btnSave.setVisibility(View.VISIBLE);
            }
        }
    }

    public void echoDate() {
        Calendar calendar = Calendar.getInstance();

        // The picker opens on the stored action date, or on the current time when none is stored.
        long theDate = System.currentTimeMillis();
        if (Callback.getResult() != null && Callback.getResult().getActionDate() != null) {
            theDate = Callback.getResult().getActionDate();
        }
        calendar.setTimeInMillis(theDate);

        int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, the same as DatePickerDialog expects, so the value is
        // passed on without adjustment.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        DatePickerDialog myDateDialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);
        // The neutral button labelled Clear runs startOnClear, which removes the date.
        myDateDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "Clear", startOnClear);
        myDateDialog.getDatePicker().setCalendarViewShown(false);
        myDateDialog.show();
    }

    public DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picked date is turned into milliseconds by DateTime.getTime, shown as
            // yyyy-MM-dd, and stored through Callback together with the comment currently in the
            // field.
            long time = DateTime.getTime(year, month, day);
            SimpleDateFormat iDateFormatDate = new SimpleDateFormat("yyyy-MM-dd");
            txtActionDate.setText(iDateFormatDate.format(new Date(time)));

            Callback.updateNextAction(txtActionComment.getText().toString(), time);
        }
    };

    public DialogInterface.OnClickListener startOnClear = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Clearing empties the shown date and stores a null date, again passing the current
            // comment text.
            dialog.dismiss();
            txtActionDate.setText(null);
            Callback.updateNextAction(txtActionComment.getText().toString(), null);
        }
    };
}
