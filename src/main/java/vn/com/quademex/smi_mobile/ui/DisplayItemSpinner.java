/*
 * Lists display items for a given id in a spinner, selects them by numeric id, and renders a name
 * row with a name-plus-description drop-down. load passes whatever
 * DisplayController.getDisplayItems returns straight to setData. setSelectionById reads items back
 * through the adapter, so it needs load to have run first.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayItemInfo;
import vn.com.welrinix.library.YView;

public class DisplayItemSpinner extends BaseSpinner<DisplayItemInfo> {
    public DisplayItemSpinner(Context context) {
        super(context);
    }

    public DisplayItemSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayItemSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisplayItemSpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DisplayItemSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * There is no null check here: the controller's result, null or not, goes directly to setData.
     */
    public void load(Integer mId) {
        DisplayController controller = new DisplayController();
        this.setData(controller.getDisplayItems(mId));
    }

    /**
     * Falls back to position 0 when id is null or nothing matches. With item ids 4 and 9, id 9
     * selects position 1 and id 5 selects position 0.
     */
    public void setSelectionById(Integer id) {
        if (id != null) {
            for (int i = 0; i < this.getAdapter().getCount(); i++) {
                DisplayItemInfo infoEmp = (DisplayItemInfo) getAdapter().getItem(i);
                if (infoEmp.getId() == id.intValue()) {
                    this.setSelection(i);
                    return;
                }
            }
        }
        this.setSelection(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, DisplayItemInfo item) {
        YView adapterView = null;
        // A recycled convertView is wrapped rather than inflated again.
        if (convertView == null) {
            adapterView = YView.from(getContext(), R.layout.display_spinner_item);
        } else {
            adapterView = YView.from(convertView);
        }
        adapterView.find(R.id.basespinner_label).setText(item.getItemName());
        return adapterView.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, DisplayItemInfo item) {
        YView adapterView = null;
        if (convertView == null) {
            adapterView = YView.from(getContext(), R.layout.display_spinner_dropdown);
        } else {
            adapterView = YView.from(convertView);
        }
        // Drop-down rows also fill basespinner_desc with the item's description, while the
        // collapsed row shows only the name.
        adapterView.find(R.id.basespinner_label).setText(item.getItemName());
        adapterView.find(R.id.basespinner_desc).setText(item.getItemDesc());
        return adapterView.getView();
    }

}
