/*
 * Builds a notification-type filter from a list of notifications. The first entry, id 0 and code
 * "0", stands for all notifications, and each distinct type name found after it adds one entry
 * carrying that type's code. Entries are shown through a label layout when closed and an item
 * layout in the drop-down.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.MenuInfo;
import vn.com.quademex.smi_mobile.notify.NotifyInfo;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.JsonUtils;

public class NotifyTypeSpinner extends BaseSpinner<MenuInfo> {
    public NotifyTypeSpinner(Context context) {
        super(context);
    }

    public NotifyTypeSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyTypeSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotifyTypeSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NotifyTypeSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * A null list yields only the "all" entry; an empty one does the same.
     */
    public void load(List<NotifyInfo> notifies) {
        Log.d("NOTIFYD", JsonUtils.toJson(notifies));
        // Holds the type names already added, so duplicates are detected by name rather than by
        // type code.
        List<String> ids = new ArrayList<>();
        List<MenuInfo> menus = new ArrayList<>();
        int i = 0;
        menus.add(new MenuInfo(i, "0", "- Tất cả thông báo -"));
        if (notifies != null) {
            // One entry per distinct notify type name
            for (NotifyInfo n : notifies) {
                // First occurrence wins: for notifies (type A, name X), (type B, name X), (type C,
                // name Y) the entries become 0 "all", 1 with code A, and 2 with code C.
                if (!ids.contains(n.NotifyTypeName)) {
                    // The pre-increment numbers the added entries 1, 2, 3 in order of first
                    // appearance, after the "all" entry's 0.
                    menus.add(new MenuInfo(++i, n.NotifyType, n.NotifyTypeName));
                    ids.add(n.NotifyTypeName);
                }
            }
        }
        Log.d("NOTIFYD", "MT:" + JsonUtils.toJson(menus));
        setData(menus);
    }
    /**
     * The closed view reuses convertView when given and always rebinds the title, so a recycled
     * view shows the current item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        YView yView;
        if (convertView == null) {
            yView = YView.from(getContext(), R.layout.survey_view_group_lable);
        } else {
            yView = YView.from(convertView);
        }
        yView.find(R.id.txtTitle).setText(item.getName());
        return yView.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        YView yView;
        // Unlike getView, the drop-down inflates a new view for every row and does not reuse
        // convertView.
        yView = YView.from(getContext(), R.layout.survey_view_group_item);
        yView.find(R.id.txtTitle).setText(item.getName());
        return yView.getView();
    }
}
