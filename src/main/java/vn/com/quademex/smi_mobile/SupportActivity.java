package vn.com.quademex.smi_mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import vn.com.quademex.smi_mobile.core.Utility;
import vn.com.quademex.smi_mobile.data.DataContext;
import vn.com.quademex.smi_mobile.ui.ModuleActivity;

public class SupportActivity extends ModuleActivity implements View.OnClickListener {

    private Button btnExport;
    private Button btnImport;
    private Button btnSendMail;

    private String DBName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        btnExport = (Button) this.findViewById(R.id.btnExport);
        btnImport = (Button) this.findViewById(R.id.btnImport);
        btnSendMail = (Button) this.findViewById(R.id.btnSendMail);

        btnExport.setOnClickListener(this);
        btnImport.setOnClickListener(this);
        btnSendMail.setOnClickListener(this);
        // The name of the "data" database is resolved once and shared by export, import and mail.
        DBName = DataContext.getDbName("data");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnExport:
                String message = Utility.exportDB(DBName, this);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnImport:
                String impmessge = Utility.importDB(DBName, this);
                Toast.makeText(this, impmessge, Toast.LENGTH_SHORT).show();
                break;

            // Exports the database to a file and mails it tagged with the user's employee code. A
            // file that was not created and any thrown exception each get their own message.
            case R.id.btnSendMail:
                try {
                    File fl = Utility.exportDataSendMail(DBName, this);
                    if (fl.exists()) {
                        Utility.sendFileToMail(this, fl, getUser_2().getEmployeeCode());
                    } else {
                        Toast.makeText(this, "Xuất dữ liệu không thành công.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    Toast.makeText(this, "Gửi dữ liệu không thành công, vui lòng thử lại.", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }
}
