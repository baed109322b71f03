/*
 * Covers the support screen's database tools. After log-in, and for two tests a data download, it
 * opens SupportActivity from the SUPPORT menu and clicks export, import or send-mail. Each outcome
 * is judged by the latest toast, by NotifyController rows, or by the mail intent and its content
 * URI. The @Before hook remaps Environment's data directory so the app can find its own data
 * folder where it looks for it.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import vn.com.quademex.smi_mobile.core.Intents;
import vn.com.quademex.smi_mobile.notify.NotifyController;

/** Tools: export, import and mail the local database. */
public class SupportTest extends AppTest {

	/** The device's layout: Environment.getDataDirectory()/data/<package> is the app's data folder. */
	@Before
	public void deviceDataFolder() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File root = new File(c.getDataDir().getParentFile(), "android-data");
		File link = new File(root, "data/" + c.getPackageName());
		link.getParentFile().mkdirs();
		// The link points back at the real data folder, so the app sees its own files at the
		// remapped path. It is created only when absent, because creating a link that already
		// exists throws.
		if (!link.exists()) Files.createSymbolicLink(link.toPath(), c.getDataDir().toPath());
		// Overwriting this static field makes Environment.getDataDirectory() return root, which is
		// the start of the linked path.
		ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_DATA", root);
	}

	private static SupportActivity tools(MainActivity main) {
		menu(main, Intents.SUPPORT);
		return open(SupportActivity.class, nextStarted(main));
	}

	@Test
	public void exportThenImportRestoresADeletedRow() {
		MainActivity main = login("ps01", "123456");
		download(main);
		SupportActivity tools = tools(main);
		tools.findViewById(R.id.btnExport).performClick();
		assertEquals("DB backuped!", ShadowToast.getTextOfLatestToast());
		// Deleting rows after the export gives the import something to restore; the null read
		// proves notice 1 was gone before the import ran.
		new NotifyController().RemoveNotify("2,3");
		assertNull(new NotifyController().GetNotify(1));
		tools.findViewById(R.id.btnImport).performClick();
		assertEquals("DB Imported!", ShadowToast.getTextOfLatestToast());
		assertNotNull(new NotifyController().GetNotify(1));
	}

	@Test
	public void sendMailHandsTheExportToAMailApp() throws Exception {
		MainActivity main = login("ps01", "123456");
		SupportActivity tools = tools(main);
		tools.findViewById(R.id.btnSendMail).performClick();
		Intent mail = shadowOf(tools).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The extra is a one-element array whose single string joins both addresses with a
		// semicolon.
		assertArrayEquals(new String[]{"reports@mail.example;tester@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Dự án SMI-FOR-PS - Nhân viên PS0001", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri uri = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("vn.com.quademex.smi_mobile", uri.getAuthority());
		File backup = new File(Environment.getExternalStorageDirectory(), "SMI For PS/DBBackup/data_ps01.me");
		assertTrue(backup.length() > 0);
		// The attachment is read back through the app's own provider, and its name and size must
		// match the backup file written under external storage.
		try (Cursor c = tools.getContentResolver().query(uri, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("data_ps01.me", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(backup.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
		}
	}

	@Test
	public void importWithoutBackupKeepsTheDatabase() {
		MainActivity main = login("ps01", "123456");
		download(main);
		tools(main).findViewById(R.id.btnImport).performClick();
		assertEquals("DB Restore fail!", ShadowToast.getTextOfLatestToast());
		// No export runs in this test, so the import fails, and the notice that is still present
		// shows the downloaded database was left as it was.
		assertTrue(new NotifyController().GetNotify(1) != null);
	}
}
