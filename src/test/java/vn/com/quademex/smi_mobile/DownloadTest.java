package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import vn.com.quademex.smi_mobile.core.Intents;

/** J05 download, J04 today's shops. */
public class DownloadTest extends AppTest {

	@Test
	public void downloadListsTodaysShops() {
		MainActivity main = login("ps01", "123456");
		menu(main, Intents.DOWNLOAD);
		ListView list = main.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertTrue(list.getAdapter().getCount() > 0);
	}
}
