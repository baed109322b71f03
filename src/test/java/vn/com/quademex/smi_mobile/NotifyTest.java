/*
 * Drives the notification list screen under Robolectric as user ps01 after a data download. The
 * tests count unread notices on the main screen, open one in a dialog web view, filter the list by
 * type and by search text, and check that a tap while offline neither loads the notice nor marks
 * it read. notices clicks the bell icon and opens whatever activity that click started. titles and
 * tap read the list adapter, so each test picks rows by title instead of by position.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.core.URLs;
import vn.com.quademex.smi_mobile.notify.NotifyController;
import vn.com.quademex.smi_mobile.notify.NotifyInfo;
import vn.com.quademex.smi_mobile.notify.NotifyListActivity;

/** Read notifications. */
public class NotifyTest extends AppTest {
	// NotifyListActivity installs a crash mailer for the whole process; the test JVM keeps its own
	private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restoreHandler() {
		// Runs after every test, so a handler the activity swapped in never carries over into
		// later tests in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	private static NotifyListActivity notices(MainActivity main) {
		main.findViewById(R.id.imgNotify).performClick();
		return open(NotifyListActivity.class, nextStarted(main));
	}

	private static List<String> titles(ListView list) {
		List<String> t = new ArrayList<>();
		// Each adapter item is cast to NotifyInfo, so the list must hold only NotifyInfo rows; the
		// order is the adapter's, which the tests assert exactly.
		for (int i = 0; i < list.getAdapter().getCount(); i++) t.add(((NotifyInfo) list.getAdapter().getItem(i)).Title);
		return t;
	}

	private static void tap(ListView list, String title) {
		// An unknown title gives index -1, which is passed on unchecked to getView.
		int i = titles(list).indexOf(title);
		// performItemClick calls the list's item-click listener as a tap would, with a freshly
		// inflated row view and the list's own item id.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
	}

	@Test
	public void noticeIsListedOpenedAndCountedAsRead() {
		MainActivity main = login("ps01", "123456");
		download(main);
		// Relaunching MainActivity makes it recount unread notices from the downloaded data: three
		// before anything is read.
		open(MainActivity.class, launch());
		assertEquals("Có 3 thông báo mới bạn chưa đọc!", lastAlert());

		ListView list = notices(main).findViewById(R.id.listView1);
		assertEquals(List.of("Thông báo lịch nghỉ lễ", "Khuyến mãi TV QLED", "Lịch coaching tháng này"), titles(list));
		tap(list, "Khuyến mãi TV QLED");
		// The notice opens in a dialog whose textterms view is a WebView; its URL carries notice
		// id 2 and employee id 1.
		WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.textterms);
		assertEquals(URLs.ROOT + "PagesMobile/notify.html?NotifyId=2&EmployeeId=1", shadowOf(web).getLastLoadedUrl());

		// After one notice is opened, a new launch counts 2 unread and the bell shows the
		// notification2 drawable.
		MainActivity again = open(MainActivity.class, launch());
		assertEquals("Có 2 thông báo mới bạn chưa đọc!", lastAlert());
		assertEquals(R.drawable.notification2, shadowOf(((ImageView) again.findViewById(R.id.imgNotify)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void noticesFilterByTypeAndSearchBox() {
		MainActivity main = login("ps01", "123456");
		download(main);
		NotifyListActivity notices = notices(main);
		ListView list = notices.findViewById(R.id.listView1);
		Spinner types = notices.findViewById(R.id.ddNotifyType);
		assertEquals("Nhân sự", ((vn.com.quademex.smi_mobile.base.MenuInfo) types.getItemAtPosition(1)).getName());
		types.setSelection(1);
		// The spinner's selection listener runs through the main looper, so the looper is idled
		// before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Thông báo lịch nghỉ lễ", "Lịch coaching tháng này"), titles(list));
		types.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// the box matches a word of the title, as its hint asks
		((EditText) notices.findViewById(R.id.txt_search)).setText("nghỉ lễ");
		// The search filter is applied later than the text change, so the test polls until a
		// single row is left instead of idling once.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(List.of("Thông báo lịch nghỉ lễ"), titles(list));
	}

	@Test
	public void offlineNoticeIsNotShownNorMarkedRead() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ListView list = notices(main).findViewById(R.id.listView1);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app sees no connection when the row is tapped.
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(list, "Thông báo lịch nghỉ lễ");
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		TextView mess = d.findViewById(R.id.txtMess);
		assertEquals(View.VISIBLE, mess.getVisibility());
		assertEquals("Bạn cần có kết nối Internet để xem thông báo", mess.getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.textterms).getVisibility());
		// Notice 1 is the one tapped; IsView still 0 shows the offline tap did not mark it read in
		// the local store.
		assertEquals(0, new NotifyController().GetNotify(1).IsView);
	}
}
