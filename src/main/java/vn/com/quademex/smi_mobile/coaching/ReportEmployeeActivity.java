/*
 * Shows the chosen employee's details and loads the coaching report page into an XWebView. The
 * page request is a Bundle holding the employee id, the shop id, the URL and, when a user is
 * available, the user id. The web view is torn down in onDestroy before the activity's own
 * teardown.
 */
package vn.com.quademex.smi_mobile.coaching;

import vn.com.quademex.smi_mobile.core.URLs;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.coaching.data.FieldCoachingEmployeeInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.XWebView;
import vn.com.welrinix.library.annotation.Bind;

public class ReportEmployeeActivity extends ModuleActivity {
    @Bind
    private ShopInfo Shop;
    @Bind
    private FieldCoachingEmployeeInfo Employee;

    private TextView EmployeeName;
    private TextView Category;
    private TextView EmployeeCode;
    private TextView Mobile;
    private TextView ShopCode;

    private XWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coaching_activity_reportemployee);
        EmployeeName.setText(Employee.getEmployeeName());
        Category.setText(Employee.getCategoryName());
        EmployeeCode.setText(Employee.getEmployeeCode());
        Mobile.setText(Employee.getMobile());
        // The ShopCode label pairs the shop code with the employee name, separated by " - ".
        ShopCode.setText(Employee.getShopCode() + " - " + Employee.getEmployeeName());

        Bundle data = new Bundle();
        data.putInt("EmployeeId", Employee.getId());
        data.putInt("ShopId", Employee.getShopId());
        UserInfo userInfo = AppContext.getUser_2();
        // Without a user, the request is sent with no UserId entry at all rather than a default
        // value.
        if (userInfo != null) {
            data.putInt("UserId", userInfo.getId());
        }

        data.putString("URL", URLs.COACHING_REPORT);
        web.loadUrl(data);
    }

    @Override
    protected void onDestroy() {
        web.onDestroy();
        super.onDestroy();
    }
}
