/*
 * Turns a list of survey questions into a spinner that shows each distinct group once, and reports
 * the chosen group through a Callback. load builds one MenuInfo per group, in the order the groups
 * are first seen, and passes the list to setData. Every constructor calls init, so the spinner
 * listens to its own selections. onItemSelected then passes the selected item's code to whatever
 * Callback has been set.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.MenuInfo;
import vn.com.quademex.smi_mobile.surveys.data.SurveyQuestionInfo;
import vn.com.welrinix.library.YView;

@SuppressWarnings("all")
public class SurveyGroupSpinner extends BaseSpinner<MenuInfo> implements AdapterView.OnItemSelectedListener {

    public SurveyGroupSpinner(Context context) {
        super(context);
        init();
    }

    public SurveyGroupSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurveyGroupSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SurveyGroupSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle, mode);
        init();
    }

    public SurveyGroupSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    /**
     * Groups are deduplicated by the hash code of getGroup(), and the first occurrence is kept.
     * The running number starts at 1. Example: groups A, B, A, C give the items (1, A), (2, B),
     * (3, C). A null source gives an empty list, and that empty list still replaces the current
     * data.
     */
    public void load(List<SurveyQuestionInfo> source) {
        List<Integer> sourceHashCode = new ArrayList<>();
        List<MenuInfo> sourceResult = new ArrayList<>();

        if (source != null) {
            int i = 0;
            for (SurveyQuestionInfo item : source) {
                if (!sourceHashCode.contains(item.getGroup().hashCode())) {
                    sourceResult.add(new MenuInfo(++i, item.getGroup(), item.getGroup()));
                    sourceHashCode.add(item.getGroup().hashCode());
                }
            }
        }
        setData(sourceResult);
    }

    public void init() {
        setOnItemSelectedListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        // The closed spinner reuses convertView when one is passed in and inflates the label
        // layout only when it is not. The drop-down below always inflates a fresh item layout.
        YView view = ((convertView == null) ?
                YView.from(getContext(), R.layout.survey_view_group_lable) :
                YView.from(convertView));

        view.find(R.id.txtTitle).setText(item.getName());

        return view.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        YView view = YView.from(getContext(), R.layout.survey_view_group_item);

        view.find(R.id.txtTitle).setText(item.getName());

        return view.getView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Android also reports the initial selection after data is set, so the callback can fire
        // without a tap. When no Callback is set, the selection is ignored.
        if (_callback != null) {
            MenuInfo selectedItem = getSelectedItem();
            _callback.onSelected(selectedItem.getCode());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //<editor-fold desc="Callback">
    private Callback _callback;

    public interface Callback {
        void onSelected(String group);
    }

    public final Callback getCallback() {
        return _callback;
    }

    public final void setCallback(Callback callback) {
        this._callback = callback;
    }
    //</editor-fold>
}
