package vn.com.quademex.smi_mobile;

import vn.com.quademex.smi_mobile.core.URLs;
import android.os.Bundle;

import vn.com.quademex.smi_mobile.ui.ModuleActivity;
import vn.com.quademex.smi_mobile.ui.XWebView;

public class OffAndPaySlipActivity extends ModuleActivity {
    private XWebView web_off;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_off);



        web_off=(XWebView)findViewById(R.id.web_off);

        Bundle bundle =getIntent().getExtras();
        String key = bundle.getString("url-key");

        // With no url-key extra, nothing is loaded. Any key other than PAYSLIP or EMPLOYEEOFF
        // opens the profile page.
        if(key!=null)
        {
            if(key.equals("PAYSLIP")) {
                web_off.loadUrl(URLs.PAYSLIP);
            }
            else if(key.equals("EMPLOYEEOFF")) {
                web_off.loadUrl(URLs.EMPLOYEE_OFF);
            }
            else
            {
                web_off.loadUrl(URLs.RSPROFILE);
            }
        }
    }


    @Override
    protected void onDestroy() {

        // Releases the web view before the activity itself is torn down.
        web_off.onDestroy();
        super.onDestroy();

    }
}
