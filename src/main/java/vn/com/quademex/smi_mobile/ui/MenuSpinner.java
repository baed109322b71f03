/*
 * Provides two-level menu and filter spinners. MenuSpinner fills a fixed list whose first entry
 * describes the current user and whose other entries are commands. Choosing a command passes its
 * code to the registered Callback, after which the spinner springs back to the first entry. The
 * closed spinner shows one fixed layout, while the drop-down shows a profile card for the first
 * row and a titled row for each command.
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
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.StringUtils;

public class MenuSpinner extends BaseSpinner<MenuInfo> implements AdapterView.OnItemSelectedListener {

    /**
     * Receives the code of the chosen command entry, never the profile entry at position 0.
     */
    public interface Callback {
        void onSelected(String code);
    }

    /**
     * Null means selections are consumed without notifying anyone; the spinner still resets to
     * position 0.
     */
    private Callback callback;

    public MenuSpinner(Context context) {
        super(context);
        init();
    }

    public MenuSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MenuSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public MenuSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    /**
     * Replaces the adapter data with ten entries in a fixed order: the profile entry first, then
     * nine command entries with id -1 whose codes are what the Callback receives.
     */
    public void load() {
        List<MenuInfo> items = new ArrayList<>();
        MenuInfo us = new MenuInfo();
        UserInfo user = AppContext.getUser_2();
        // With no current user the profile entry is still added, but with id, code and name left
        // unset, so position 0 always stays the profile slot.
        if (user != null) {
            us.setId(user.getId());
            us.setCode("PROFILE");
            us.setName(user.getUsername());
        }
        items.add(us);
        // The variable is reassigned to a new object for each entry; reusing the old object would
        // make every list slot the same instance.
        us = new MenuInfo();
        us.setId(-1);
        us.setCode(Intents.DOWNLOAD);
        us.setName("TẢI VỀ");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode(Intents.ATTENDANT_REPORT);
        us.setName("BÁO CÁO CHẤM CÔNG");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("UPLOAD");
        us.setName("TẢI LÊN");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("PAYSLIP");
        us.setName("THÔNG TIN BẢNG LƯƠNG");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("PSPROFILE");
        us.setName("THÔNG TIN NHÂN VIÊN");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("EMPLOYEEOFF");
        us.setName("ĐĂNG KÝ NGHỈ PHÉP TĂNG CA");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("CHANGEPASS");
        us.setName("THAY ĐỔI MẬT KHẨU");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode(Intents.SUPPORT);
        us.setName("CÔNG CỤ");
        items.add(us);
        us = new MenuInfo();
        us.setId(-1);
        us.setCode("SIGNOUT");
        us.setName("ĐĂNG XUẤT");
        items.add(us);
        this.setData(items);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the profile card, which is both informational and the resting selection,
        // so selecting it does nothing.
        if (i == 0) {
            return;
        }
        // The listener is detached so that the reset to position 0 below is not handled as a fresh
        // selection while the callback runs.
        this.setOnItemSelectedListener(null);
        if (callback != null) {
            MenuInfo item = this.getSelectedItem();
            callback.onSelected(item.getCode());
        }
        // Jump back to the profile entry, whose selection event is ignored above, so the spinner behaves like a menu
        this.setSelection(0, true);
        // Reattached only after the reset, so the next user choice is handled again.
        this.setOnItemSelectedListener(this);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Called by every constructor so the spinner listens to its own selections.
     */
    public void init() {
        setOnItemSelectedListener(this);
    }

    /**
     * The closed spinner always shows the same view_menu layout and binds no item data, so it
     * looks like a menu button whatever is selected.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        YView yView;
        if (convertView == null) {
            yView = YView.from(getContext(), R.layout.view_menu);
        } else {
            yView = YView.from(convertView);
        }

        return yView.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, MenuInfo item) {
        YView yView;
        // A fresh view is inflated on every call and convertView is ignored, because row 0 and the
        // other rows use different layouts and a recycled view could have the wrong one.
        if (position == 0) {
            yView = YView.from(getContext(), R.layout.view_menu_profile);
        } else {
            yView = YView.from(getContext(), R.layout.view_menu_item);
        }

        if (position == 0) {
            // The username comes from the entry filled at load time, but the employee name and
            // mobile are read from the user at display time and are skipped when there is none.
            UserInfo user = AppContext.getUser_2();
            yView.find(R.id.txtUsername).setText("Username:" + item.getName());
            if (user != null) {
                yView.find(R.id.txtEmployeeName).setText("Name:" + StringUtils.upperCase(user.getEmployeeName()));
                yView.find(R.id.txtMobile).setText("Mobile:" + user.getMobile());
            }
        } else {
            yView.find(R.id.txtTitle).setText(item.getName());
        }
        return yView.getView();
    }

    public final Callback getCallback() {
        return callback;
    }

    /**
     * Can be set before or after load; the field is read only when a selection happens.
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }
}
