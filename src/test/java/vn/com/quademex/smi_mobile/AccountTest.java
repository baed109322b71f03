/*
 * Checks the HR web pages and the password change through the real screens against the stub
 * server. Each test logs in with login(), picks a main-menu entry by its code with menu(), and
 * opens the activity that entry started with open(nextStarted(...)). The HR test checks each
 * page's URL and Authorization header, then fetches the page with lastPage(). The password tests
 * check both the alert shown and the password the server holds, so a change counts only once the
 * server has it.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import vn.com.quademex.smi_mobile.core.URLs;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.XWebView;

/** HR web pages, change password. */
public class AccountTest extends AppTest {

	@Test
	public void hrEntriesLoadTheirPagesWithBasicAuth() throws Exception {
		MainActivity main = login("ps01", "123456");
		// The expected header is Basic auth over "user:password" encoded as UTF-8 Base64, built
		// from the same credentials passed to login.
		String auth = "Basic " + Base64.getEncoder().encodeToString("ps01:123456".getBytes(StandardCharsets.UTF_8));
		// Each pair is a menu code and the URL its page must load, and all three entries open
		// OffAndPaySlipActivity.
		String[][] entries = {{"PAYSLIP", URLs.PAYSLIP}, {"EMPLOYEEOFF", URLs.EMPLOYEE_OFF}, {"PSPROFILE", URLs.RSPROFILE}};
		for (String[] e : entries) {
			menu(main, e[0]);
			OffAndPaySlipActivity page = open(OffAndPaySlipActivity.class, nextStarted(main));
			// The XWebView's first child is the WebView whose shadow records the last load and its
			// extra headers.
			WebView web = (WebView) ((XWebView) page.findViewById(R.id.web_off)).getChildAt(0);
			assertEquals(e[1], shadowOf(web).getLastLoadedUrl());
			Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
			assertEquals(auth, headers.get("Authorization"));
			// lastPage replays the URL with the recorded headers and asserts a 200, so a header
			// the server refuses fails the test here.
			lastPage(web);
		}
	}

	/**
	 * Fills the three fields and taps finish without waiting; callers wait for the alert the field
	 * check or the server's answer raises, and use the returned screen to follow what it starts
	 * next.
	 */
	private static ChangePasswordActivity changePassword(MainActivity main, String old, String news, String repeat) {
		menu(main, "CHANGEPASS");
		ChangePasswordActivity a = open(ChangePasswordActivity.class, nextStarted(main));
		((EditText) a.findViewById(R.id.edt_old_password)).setText(old);
		((EditText) a.findViewById(R.id.edt_new_password)).setText(news);
		((EditText) a.findViewById(R.id.edt_repassword)).setText(repeat);
		a.findViewById(R.id.btn_finish).performClick();
		return a;
	}

	@Test
	public void changePasswordSignsOutAndOnlyTheNewOneLogsIn() {
		MainActivity main = login("ps01", "123456");
		changePassword(main, "654321", "abc123", "abc123");
		waitForAlert("Mật khẩu cũ không đúng.");
		// A wrong old password is refused, and the server still holds the old one.
		assertEquals("123456", server.password("ps01"));

		ChangePasswordActivity a = changePassword(main, "123456", "abc123", "abc123");
		waitForAlert("Đổi mật khẩu thành công, vui lòng đăng nhập lại.");
		// Confirming the success alert starts WellcomActivity and clears the signed-in user.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(WellcomActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertNull(AppContext.getUser_2());
		assertEquals("abc123", server.password("ps01"));

		LoginActivity login = open(LoginActivity.class, launch());
		((EditText) login.findViewById(R.id.txtUsername)).setText("ps01");
		((EditText) login.findViewById(R.id.txtPassword)).setText("123456");
		login.findViewById(R.id.btnSignin).performClick();
		// The old password is now refused by the server.
		waitForAlert("Đăng nhập không thành công.");
		login("ps01", "abc123");
		assertTrue(loggedIn());
	}

	@Test
	public void changePasswordChecksTheFieldsBeforeSending() {
		MainActivity main = login("ps01", "123456");
		changePassword(main, "123456", "abcdef", "abcdef");
		// "abcdef" has no digit, so the letters-and-digits check alerts; the expected message
		// keeps its trailing space.
		assertEquals("Mật khẩu phải gồm chữ và số ", lastAlert());
		changePassword(main, "123456", "abc123", "abc124");
		assertEquals("Mật khẩu vừa nhập không khớp, vui lòng nhập lại", lastAlert());
		// Neither failed check sent anything, so the server's password is unchanged.
		assertEquals("123456", server.password("ps01"));
	}
}
