/*
 * Signs a user in: the sign-in handler checks that both fields are filled, then runs LoginHandler.
 * LoginHandler's background step posts the credentials, device IMEI and current time as a form,
 * then blocks until a response, timeout or error callback wakes it. The resulting UserInfo reaches
 * the UI thread, where UserController.Login stores it. A positive result opens MainActivity as a
 * fresh task; any other outcome shows a failure alert. The non-cancelable progress dialog built in
 * onCreate is shown for the whole request, so the user cannot act while it runs.
 */
package vn.com.quademex.smi_mobile;

import vn.com.quademex.smi_mobile.core.URLs;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.Helper;
import vn.com.quademex.smi_mobile.core.Http;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.core.Utility;
import vn.com.quademex.smi_mobile.data.UserController;
import vn.com.quademex.smi_mobile.services.MessagingService;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.YFragmentActivity;
import vn.com.welrinix.library.RESTFul.base.ErrorCallback;
import vn.com.welrinix.library.RESTFul.base.HttpConnectionFuture;
import vn.com.welrinix.library.RESTFul.base.Response;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

public class LoginActivity extends YFragmentActivity implements View.OnClickListener {
	private EditText txtUsername,txtPassword;
	private UserController controller;
	private ProgressDialog progress;
	private TextView txtVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, since Android rejects
		// window feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		txtVersion=findViewById(R.id.txtVersion);
		txtVersion.setText("Version "+Helper.getVersion(this));
		controller = new UserController();
		progress = new ProgressDialog(this);
		progress.setCancelable(false);
		progress.setMessage("Vui lòng chờ ...");
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}


	@Override
	@Clicked(R.id.btnSignin)
	public void onClick(View v) {
		// Username is checked before password, so with both empty only the username prompt
		// appears.
		if (StringUtils.isEmpty(txtUsername.getText().toString())) {
			Alert("Vui lòng nhập tên đăng nhập");
			return;
		}
		if (StringUtils.isEmpty(txtPassword.getText().toString())) {
			Alert("Vui lòng nhập mật khẩu");
			return;
		}
		LoginHandler handler = new LoginHandler(txtUsername.getText()
				.toString(), txtPassword.getText().toString(),"");
		handler.execute();
	}


	/**
	 * Turns the asynchronous HTTP callbacks into one blocking result: whichever callback fires
	 * writes user, and doInBackground reads it after waiting, all under the async lock.
	 */
	public class LoginHandler extends AsyncTask<Void, Integer, UserInfo> {

		UserInfo user;
		private final String Username;
		private final String Password;
		private final String system;
		private final Object async = new Object();

		public LoginHandler(String username, String password, String system) {
			Username = username;
			Password = password;
			this.system = system;
		}

		@Override
		protected UserInfo doInBackground(Void... arg0) {
			// The lock is held while the request is started; the wait below releases it, which is
			// what lets the callbacks enter their synchronized blocks and notify.
			synchronized (async) {
				user = null;
				// A failed IMEI lookup is only logged, and the request still goes out with imeight
				// left null instead of aborting the login.
				String imeight = null;
				try {
					imeight =Utility.getIMEI(LoginActivity.this);
				} catch (Exception e) {
					Log.e("Login", e.toString(), e);
				}
				String url;
				url = URLs.LOGIN;
				// A placeholder login name is stored first; only a 200 or 202 response replaces it
				// with the real username.
				Preferences.put("LoginName", "demo");
				Http.post(url)
				.Header("accept","application/json")
				.Header("Content-Type","application/x-www-form-urlencoded")
				.Form("Username", Username)
				.Form("Password", Password)
				.Form("EmployeeCode", imeight)
				.Form("Time", String.valueOf(System.currentTimeMillis()))
				.execute(new HttpConnectionFuture.ResponseCallback() {
					@Override
					public void onResponse(Response res)
							throws Exception {
						synchronized (async) {
							if (res.getStatus() == 200 || res.getStatus() == 202) {
								String data = res.readToEnd();
								user = JsonUtils.fromJson(data, UserInfo.class);
								Log.d("CHUNGTHUC", "login ok: " + user.getUsername());
								Preferences.put("LoginName", user.getUsername());
							} else
								user = null;
							async.notify();
						}
					}
				}).onTimeout(new ErrorCallback() {
					@Override
					public void onError(Throwable e) {
						synchronized (async) {
							user = null;
							async.notify();
						}
					}
				}).onError(new ErrorCallback() {
					@Override
					public void onError(Throwable e) {
						synchronized (async) {
							user = null;
							async.notify();
						}
					}
				});
				// wait for one of the callbacks above, at most 60 seconds
				try {
					// If no callback arrives within 60000 ms the wait simply returns and user
					// keeps the null set at the top, so a hung request ends as a failed login
					// after one minute.
					async.wait(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return user;
			}
		}

		@Override
		protected void onPreExecute() {
			startTime=System.currentTimeMillis();
			endTime=System.currentTimeMillis()+60000;
			progress.setProgress(0);
			progress.show();
			super.onPreExecute();
		}
		private long startTime=0,endTime=0;

		@Override
		protected void onPostExecute(UserInfo result) {
			AppContext.resetApp();
			progress.dismiss();
			if(result!=null)
			{
				// Registration with the messaging service runs for any non-null result, even when
				// Login returns 0 or less and the failure alert follows.
				long res=controller.Login(result);
				MessagingService.sendRegistrationToServer(getApplicationContext());
				if(res>0){
					Intent intent = new Intent(getApplicationContext(),MainActivity.class);
					// CLEAR_TASK together with finish removes the login screen from the back
					// stack, so Back from MainActivity does not return here.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					LoginActivity.this.finish();
					return;
				}
			}
			Alert("Đăng nhập không thành công.");
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int progress=0;
			if(values!=null && values.length!=0)
				progress=values[0];
			LoginActivity.this.progress.setProgress(progress);
		}
	}
}
