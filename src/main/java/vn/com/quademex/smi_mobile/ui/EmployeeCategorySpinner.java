/*
 * Fills a spinner with the categories of the user returned by AppContext.getUser_2. load asks the
 * spinner's own EmployeeController for that user's categories by id. With no user, it passes null
 * to setData.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.data.EmployeeController;

public class EmployeeCategorySpinner extends BaseSpinner<EmployeeCategoryInfo> {
    private EmployeeController controller = new EmployeeController();

    public EmployeeCategorySpinner(Context context) {
        super(context);
    }

    public EmployeeCategorySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmployeeCategorySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmployeeCategorySpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public EmployeeCategorySpinner(Context context, int mode) {
        super(context, mode);
    }

    public void load() {
        UserInfo info = AppContext.getUser_2();
        if (info != null) {
            // The user's id is the only lookup key, and the result goes to setData unchanged.
            this.setData(controller.CategoryByEmployeeId(info.getId()));
        } else {
            this.setData(null);
        }
    }
}
