/*
 * Shows a date-picker dialog and reports either a chosen date or a clear request to listeners the
 * caller sets. onCreateDialog starts from DateTime.getCalendar, overrides year, month and day with
 * any YEAR, MONTH and DAY arguments, and adds a neutral Clear button. The dialog then calls back
 * onDateSet or onClick on this fragment, which forward to the matching listener only when it is
 * not null.
 */
package vn.com.quademex.smi_mobile.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vn.com.quademex.smi_mobile.core.DateTime;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener {
    private OnClearListener onClear;

    public final synchronized OnClearListener getOnClear() {
        return onClear;
    }

    public final synchronized void setOnClear(OnClearListener onClear) {
        this.onClear = onClear;
    }

    public interface OnDateSetListener {
        public void onDateSet(int year, int month, int day, String date);
    }

    public interface OnClearListener {
        public void onClear();
    }

    private OnDateSetListener onDateSet;

    public OnDateSetListener getOnDateSet() {
        return onDateSet;
    }

    public void setOnDateSet(OnDateSetListener onDateSet) {
        this.onDateSet = onDateSet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = DateTime.getCalendar();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // getArguments() is used without a null check, so the fragment must be given an arguments
        // bundle, even an empty one. Month values follow Calendar's zero-based months.
        if (getArguments().containsKey("YEAR")) {
            year = getArguments().getInt("YEAR");
        }
        if (getArguments().containsKey("MONTH")) {
            month = getArguments().getInt("MONTH");
        }
        if (getArguments().containsKey("DAY")) {
            day = getArguments().getInt("DAY");
        }

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year,
                month, day);

        dpd.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", this);
        dpd.getDatePicker().setCalendarViewShown(false);
        return dpd;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (onDateSet != null) {
            long time = DateTime.getTime(year, month, day);
            // The string is built from DateTime.getTime's milliseconds in the device's default
            // time zone, as day-month-year with two-digit day and month.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            onDateSet.onDateSet(year, month, day, df.format(new Date(time)));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            if (onClear != null) {
                onClear.onClear();
            }
        }
    }
}
