/*
 * Walks the app's entry points under Robolectric: launch() must route to LoginActivity without a
 * user and to MainActivity after a log-in. A good log-in fills AppContext and sends the stored
 * push token to the stub server, bad input is refused, and signing out clears the user again.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.com.quademex.smi_mobile.core.Helper;

import vn.com.quademex.smi_mobile.ui.AppContext;

/** Start, log in, sign out. */
public class StartTest extends AppTest {

	@Test
	public void startWithoutUserOpensLogin() {
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loginReachesMainAndRegistersToken() {
		// the token Firebase handed over earlier (onNewToken)
		Helper.setFCMToken(RuntimeEnvironment.getApplication(), "token-1");
		MainActivity main = login("ps01", "123456");
		assertNotNull(main);
		assertEquals("ps01", AppContext.getUser_2().getUsername());
		// Polled rather than read at once, because the token reaches the server only some time
		// after login returns; an early read would find no stored row.
		waitFor(() -> !server.stored("fcm", "ps01").isEmpty());
		assertEquals("token-1", server.stored("fcm", "ps01").get(0).get("fcm_token"));
		// a start with a logged-in user lands on the main screen
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void loginRefusesEmptyNameAndWrongPassword() {
		LoginActivity login = open(LoginActivity.class, launch());
		login.findViewById(R.id.btnSignin).performClick();
		// The empty-name refusal is read straight after the click, while the wrong password's
		// refusal below is awaited, so only the second one arrives asynchronously.
		assertEquals("Vui lòng nhập tên đăng nhập", lastAlert());
		((EditText) login.findViewById(R.id.txtUsername)).setText("ps01");
		((EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
		login.findViewById(R.id.btnSignin).performClick();
		waitForAlert("Đăng nhập không thành công.");
		assertNull(AppContext.getUser_2());
	}

	@Test
	public void signOutReturnsToLogin() {
		MainActivity main = login("ps01", "123456");
		menu(main, "SIGNOUT");
		Intent next = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Sign-out must both start LoginActivity and clear AppContext's user; the fresh launch
		// after it confirms that no logged-in state survives.
		assertNull(AppContext.getUser_2());
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
