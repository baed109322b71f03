/*
 * Lets the user change their password. onCreate wires three password fields and a finish button to
 * onClick, which checks the input in a fixed order and only when every check passes posts the old
 * and new passwords to the change-password URL. The JSON reply is parsed into PasswordStatus:
 * ChangeStatus 1 signs the user out and opens WellcomActivity, and 0 shows the server's message.
 * The one ProgressDialog is shown before a request and dismissed from each callback. HandelChange
 * sends the same request from an AsyncTask worker that blocks on a lock until a callback wakes it,
 * then shows the result on the UI thread.
 */
package vn.com.quademex.smi_mobile;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;

import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.RESTFul.base.Action;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.entities.EntityInfo;

public class ChangePasswordActivity extends YFragmentActivity implements
        View.OnClickListener {

    private EditText edt_old_password;
    private EditText edt_new_password;
    private EditText edt_repassword;
    private Button btn_finish;
    /**
     * Built non-cancelable in onCreate and shared by the inline request in onClick and by
     * HandelChange, so only code can close it.
     */
    private ProgressDialog progress;
    private PasswordStatus info;

    /**
     * Reply body of the change-password call, filled by field name from JSON, so these names must
     * match the server's keys. In onClick, ChangeStatus 1 leads to sign-out and 0 to an alert; any
     * other value shows nothing.
     */
    public class PasswordStatus extends EntityInfo {
        private static final long serialVersionUID = -2557035934390751676L;
        public String Message;
        public int ChangeStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        progress = new ProgressDialog(ChangePasswordActivity.this);
        progress.setCancelable(false);
        progress.setMessage("Vui lòng chờ ...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        edt_old_password = (EditText) findViewById(R.id.edt_old_password);
        edt_new_password = (EditText) findViewById(R.id.edt_new_password);
        edt_repassword = (EditText) findViewById(R.id.edt_repassword);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    /**
     * The isShowing guard makes repeated calls harmless; a successful request reaches this from
     * both onResponse and done.
     */
    protected void dismissProgress() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {

            // Each branch tests trimmed text, and the first failing check shows its alert and
            // stops. The comparisons use trimmed values, but the values posted below are sent as
            // typed, including any surrounding spaces.
            if (StringUtils.IsNullOrWhiteSpace(edt_old_password.getText()
                    .toString().trim())) {
                Alert("Không được để trống mật khẩu ");
            } else if (StringUtils.IsNullOrWhiteSpace(edt_new_password
                    .getText().toString().trim())) {
                Alert("Vui lòng nhập mật khẩu mới ");
            } else if (StringUtils.IsNullOrWhiteSpace(edt_repassword.getText()
                    .toString().trim())) {
                Alert("Vui lòng nhập lại mật khẩu mới");
            } else if (!edt_repassword.getText()
                    .toString().trim()
                    .equals(edt_new_password.getText().toString().trim())) {
                Alert("Mật khẩu vừa nhập không khớp, vui lòng nhập lại");
            } else if (hasNumberInString(edt_new_password.getText().toString()
                    .trim())
                    && hasCharacterInString(edt_new_password.getText()
                    .toString().trim())) {
                progress.show();
                // The form keys PasswordOld and PasswordNews are what the server reads. The
                // response, timeout, error and done handlers are chained onto the returned future.
                Http.post(URLs.LOGIN_CHANGEPASS)
                        .Form("PasswordOld",
                                edt_old_password.getText().toString())
                        .Form("PasswordNews",
                                edt_new_password.getText().toString())
                        .execute(new HttpConnectionFuture.ResponseCallback() {
                    @Override
                    public void onResponse(Response res) throws Exception {
                        // The whole body is read before parsing. If parsing yields null, the
                        // dialog is closed and nothing else is shown.
                        final String item = res.readToEnd();
                        Log.i("TIME", item);
                        final PasswordStatus timeModel = JsonUtils
                                .fromJson(item, PasswordStatus.class);

                        dismissProgress();

                        if (timeModel != null) {
                            if (timeModel.ChangeStatus == 1) {
                                // Dialogs must be created on the main thread, so the result is
                                // posted there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        OK(R.drawable.ic_launcher,
                                                "Thông báo",
                                                timeModel.Message,
                                                new DialogInterface
                                                        .OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                        // The user is signed out before WellcomActivity starts.
                                        // finish() removes this screen so Back cannot return to
                                        // it.
                                        AppContext.SignOut();
                                        Intent intent = new Intent(
                                                ChangePasswordActivity.this,
                                                WellcomActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                                });
                            }
                        });
                                // Returning here skips the ChangeStatus 0 check below.
                                return;
                            }
                            if (timeModel.ChangeStatus == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Alert(timeModel.Message);
                                    }
                                });
                            }
                        }

                    }
                }).onTimeout(new ErrorCallback() {

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
                            }
                        });
                    }
                }).onError(new ErrorCallback() {

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Alert("Vui lòng kiểm tra lại kết nối INTERNET.");
                            }
                        });
                    }
                }).done(new Action<Void>() {

                    @Override
                    public void run(Void param) throws Exception {
                        dismissProgress();
                    }
                });
            } else {
                Alert("Mật khẩu phải gồm chữ và số ");
            }
        }
    }

    /**
     * Scans left to right and stops at the first digit. An empty string returns false.
     */
    public boolean hasNumberInString(String s) {
        boolean number = false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isDigit(s.charAt(i))) {
                number = true;
                break;
            }
        }
        return (number);
    }

    /**
     * Character.isLetter also accepts accented and other non-ASCII letters. An empty string
     * returns false.
     */
    public boolean hasCharacterInString(String s) {
        boolean character = false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                character = true;
                break;
            }
        }
        return (character);
    }

    /**
     * Runs the change-password request off the UI thread. doInBackground turns the callback API
     * into a blocking call, and onPostExecute shows the outcome.
     */
    public class HandelChange extends AsyncTask<Void, Void, PasswordStatus> {

        public PasswordStatus info;
        /**
         * Lock and wait/notify monitor shared by the worker thread and the HTTP callbacks.
         */
        private final Object async = new Object();
        private String passwordNews;
        private String passwordOld;

        public HandelChange(String passwordNews, String passwordOld) {
            this.passwordNews = passwordNews;
            this.passwordOld = passwordOld;
        }

        @Override
        protected PasswordStatus doInBackground(Void... params) {


            // The worker holds the lock while registering the callbacks. Each callback must take
            // the same lock before notify, so a reply that arrives early blocks until wait()
            // releases the lock, and the wake-up is not lost.
            synchronized (async) {
                // Cleared first, so an error, a timeout or a non-200 reply returns null.
                info = null;

                HttpConnectionFuture future = Http.post(URLs.LOGIN_CHANGEPASS)
                        .Form("PasswordOld", passwordOld)
                        .Form("PasswordNews", passwordNews)
                        .execute(new HttpConnectionFuture.ResponseCallback() {
                    @Override
                    public void onResponse(Response res) throws Exception {
                        // Only the first line of the body is read, so the JSON must fit on one
                        // line.
                        String json = res.readLine();
                        synchronized (async) {
                            PasswordStatus list = new Gson().fromJson(json, PasswordStatus.class);

                            // info is set only for HTTP 200. Any other status leaves it null,
                            // which onPostExecute reports as a failure.
                            if (res.getStatus() == 200) {
                                info = JsonUtils.fromJson(json, PasswordStatus.class);
                                Log.i("INFOAPI", "item:" + JsonUtils.toJson(info));
                            }
                            async.notify();
                        }
                    }
                });

                future.onError(new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        synchronized (async) {
                            async.notify();
                        }

                    }
                });

                future.onTimeout(new ErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        synchronized (async) {
                            async.notify();
                        }

                    }
                });

                try {
                    // wait() releases the lock until a callback calls notify. If interrupted,
                    // whatever info holds at that moment is returned.
                    async.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return info;

            }
        }

        @Override
        protected void onPreExecute() {
            progress.setProgress(0);
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(PasswordStatus result) {
            super.onPostExecute(result);

            progress.dismiss();

            // A null result shows a generic failure. ChangeStatus 1 asks for confirmation, then
            // signs out and opens WellcomActivity. Any other status shows the server's Message.
            if (result != null) {
                if (result.ChangeStatus == 1) {
                    Confirm(R.drawable.ic_launcher,
                            "Thông báo",
                            result.Message,
                            new DialogInterface
                                    .OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    AppContext.SignOut();
                                    Intent intent = new Intent(
                                            ChangePasswordActivity.this,
                                            WellcomActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                } else {
                    Alert(R.drawable.ic_launcher,
                            "Thông báo", result.Message);
                }
            } else {
                Alert(R.drawable.ic_launcher,
                        "Thông báo",
                        "Đổi mật khẩu không thành công.");
            }
        }
    }
}
