/*
 * Loads displays of a given type into a spinner, selects one by numeric id, and renders the name
 * in the row plus the description in the drop-down. load logs the fetched list as JSON under the
 * tag Checkdata before handing it to setData. setSelectionById then scans the adapter, so it only
 * finds items once load has run.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayInfo;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.JsonUtils;

public class DisplaySpinner extends BaseSpinner<DisplayInfo> {
    public DisplaySpinner(Context context) {
        super(context);
    }

    public DisplaySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplaySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisplaySpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DisplaySpinner(Context context, int mode) {
        super(context, mode);
    }

    public void load(int type) {
        DisplayController controller = new DisplayController();
        List<DisplayInfo> displayInfos = controller.getDisplay(type);
        // The whole list is serialised on every load, so the log line grows with the result size.
        Log.i("Checkdata", JsonUtils.toJson(displayInfos));
        this.setData(displayInfos);
    }

    /**
     * No match or a null id selects position 0. With display ids 2 and 7, id 7 selects position 1.
     */
    public void setSelectionById(Integer id) {
        if (id != null) {
            for (int i = 0; i < this.getAdapter().getCount(); i++) {
                DisplayInfo infoEmp = (DisplayInfo) getAdapter().getItem(i);
                if (infoEmp.getId() == id.intValue()) {
                    this.setSelection(i);
                    return;
                }
            }
        }
        this.setSelection(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, DisplayInfo item) {
        YView adapterView = null;
        if (convertView == null) {
            // Inflate only when there is no recycled view; otherwise the recycled row is wrapped
            // and relabelled.
            adapterView = YView.from(getContext(), R.layout.display_spinner_item);
        } else {
            adapterView = YView.from(convertView);
        }
        adapterView.find(R.id.basespinner_label).setText(item.getDisplayName());
        return adapterView.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, DisplayInfo item) {
        YView adapterView = null;
        if (convertView == null) {
            adapterView = YView.from(getContext(), R.layout.display_spinner_dropdown);
        } else {
            adapterView = YView.from(convertView);
        }
        // Both label and description are refreshed on every call because a recycled row still
        // holds the previous item's text.
        adapterView.find(R.id.basespinner_label).setText(item.getDisplayName());
        adapterView.find(R.id.basespinner_desc).setText(item.getDescription());
        return adapterView.getView();
    }

}
