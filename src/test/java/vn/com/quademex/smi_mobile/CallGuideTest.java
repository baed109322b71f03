/*
 * Checks the call guide screen opened from a checked-in shop. The test downloads a demo video,
 * opens it, and checks that the view was counted on the server. It records pitches and uploads
 * them, then checks the stored fields, the bytes and the status each list row shows. A second
 * upload runs with the server stopped. The helpers read the local database through
 * CallGuideController. record() writes each recording's bytes itself and registers a 65 s duration
 * with ShadowMediaPlayer.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vn.com.quademex.smi_mobile.base.AudioInfo;
import vn.com.quademex.smi_mobile.base.CalGuideInfo;
import vn.com.quademex.smi_mobile.callguide.AudioListActivity;
import vn.com.quademex.smi_mobile.core.Preferences;
import vn.com.quademex.smi_mobile.data.CallGuideController;
import vn.com.welrinix.library.core.StringUtils;

/** Call guide: demo videos, pitch recordings and their upload. */
public class CallGuideTest extends AppTest {
	@Test
	public void demoWatchedPitchRecordedListedAndUploaded() throws Exception {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		checkIn(panel);
		tile(panel, "CALLGUIDE");
		vn.com.quademex.smi_mobile.callguide.MainActivity guide = open(vn.com.quademex.smi_mobile.callguide.MainActivity.class, nextStarted(panel));
		ListView demos = guide.findViewById(R.id.lvCallGuide);
		// The downloaded data lists two demos.
		assertEquals(2, demos.getCount());

		// The download icon of row 0 fetches demo 1; the wait ends once its LinkLocal path is set.
		demos.getAdapter().getView(0, null, demos).findViewById(R.id.imgDownload).performClick();
		waitFor(() -> !StringUtils.IsNullOrWhiteSpace(demo(1).getLinkLocal()));
		File video = new File(demo(1).getLinkLocal());
		assertEquals("CallGuide", video.getParentFile().getName());
		// The file length equals the size the demo declares, so the whole file arrived in the
		// CallGuide folder.
		assertEquals(demo(1).getFileSize(), video.length());

		demos.getAdapter().getView(0, null, demos).findViewById(R.id.txtDemoName).performClick();
		Intent watch = nextStarted(guide);
		// Tapping the name opens the local file with ACTION_VIEW as video/mp4.
		assertEquals(List.of(Intent.ACTION_VIEW, video.getPath(), "video/mp4"), List.of(watch.getAction(), watch.getData().getPath(), watch.getType()));
		// Watching also sends a videocounter record, here with shop 1 and demo 1.
		waitFor(() -> !server.stored("videocounter", "ps01").isEmpty());
		assertEquals(List.of("1", "1"), List.of(server.stored("videocounter").get(0).get("ShopId"), server.stored("videocounter").get(0).get("DemoId")));

		// Two quick taps must still start only one recorder, which record() asserts.
		File pitch = record(guide, 2); // a quick second tap, before the service has answered
		guide.findViewById(R.id.btnListAudio).performClick();
		// A new recording's status is blank until it is uploaded.
		assertEquals(List.of(""), statuses(open(AudioListActivity.class, nextStarted(guide))));

		guide.findViewById(R.id.btnUpload).performClick();
		waitFor(() -> "Đẩy hình ảnh và file ghi âm thành công!".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> sent = server.stored("callguide", "ps01");
		assertEquals(1, sent.size());
		Map<String, Object> audio = sent.get(0);
		// The upload part carries type AUDIO, shop 1, demo 0, category 2, and a TimeRecoder of 65,
		// the registered 65000 ms in seconds.
		assertEquals(List.of("upload", "AUDIO", "1", "0", "2", "65"), List.of(audio.get("$part"), audio.get("FileType"), audio.get("ShopId"),
				audio.get("DemoId"), audio.get("CategoryId"), audio.get("TimeRecoder")));
		// The server's stored file is byte-for-byte the local recording.
		assertArrayEquals(Files.readAllBytes(pitch.toPath()), Files.readAllBytes(new File((String) audio.get("$file")).toPath()));
		guide.findViewById(R.id.btnListAudio).performClick();
		// After the upload, the row's status reads Upload.
		assertEquals(List.of("Upload"), statuses(open(AudioListActivity.class, nextStarted(guide))));

		// a second pitch while the stand-in is down: the upload reports the error and the row stays pending
		record(guide, 1);
		// With the server stopped, the upload shows the connection toast, the new row stays blank,
		// and the first row keeps Upload.
		server.stop();
		guide.findViewById(R.id.btnUpload).performClick();
		waitFor(() -> "Bạn vui lòng kiểm tra lại kết nối Internet.".equals(ShadowToast.getTextOfLatestToast()));
		guide.findViewById(R.id.btnListAudio).performClick();
		assertEquals(List.of("Upload", ""), statuses(open(AudioListActivity.class, nextStarted(guide))));
	}

	private CalGuideInfo demo(int demoId) {
		// The list from GetListDemo(null, 0) is searched by demo id; an AssertionError is thrown
		// when none matches.
		for (CalGuideInfo d : new CallGuideController().GetListDemo(null, 0)) if (d.getDemoId() == demoId) return d;
		throw new AssertionError("no demo " + demoId);
	}

	/** Starts (one recorder for the taps) and stops recording (saved under the child category TV); the test stands in for the microphone's file (65 s). */
	private File record(vn.com.quademex.smi_mobile.callguide.MainActivity guide, int taps) throws Exception {
		// The counts taken first let the method find the new row at index before, since audios()
		// orders by _id, and check that only one recorder started.
		int before = audios().size(), started = recordersStarted();
		for (int i = 0; i < taps; i++) guide.findViewById(R.id.btnRecoder).performClick();
		// The wait ends when the recorder sets the RECORD_STATUS preference.
		waitFor(() -> Preferences.getBoolean("RECORD_STATUS"));
		// Each recorder start shows a "Recording Started" toast, so exactly one more toast means
		// the extra taps started nothing.
		assertEquals(started + 1, recordersStarted());
		// The next tap stops recording and opens the save dialog.
		guide.findViewById(R.id.btnRecoder).performClick();
		android.app.Dialog save = ShadowDialog.getLatestDialog();
		((Spinner) save.findViewById(R.id.catechildaudio)).setSelection(1);
		// Saving inserts an Audio row, which the wait below picks up.
		save.findViewById(R.id.btnSaveAudio).performClick();
		waitFor(() -> audios().size() > before);
		File file = new File(audios().get(before).getAudioLocal());
		// Each file gets distinct content, "pitch " plus the row count, so the upload check
		// compares real bytes.
		Files.write(file.toPath(), ("pitch " + before).getBytes());
		// The registered 65000 ms duration is what the app reads through MediaPlayer as the
		// recording's length.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
		return file;
	}

	private static int recordersStarted() {
		int n = 0;
		// The count reads each shown toast's text from its shadow by reflection.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if ("Recording Started".equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))) n++;
		return n;
	}

	private List<AudioInfo> audios() {
		List<AudioInfo> l = new CallGuideController().select(AudioInfo.class, "SELECT * FROM Audio ORDER BY _id");
		// A null result, with no rows, becomes an empty list, so size() and get() work on the
		// first recording.
		return l == null ? new ArrayList<>() : l;
	}

	private static List<String> statuses(AudioListActivity list) {
		ListView rows = list.findViewById(R.id.lvAudio);
		List<String> s = new ArrayList<>();
		// Each row's status label is read from a freshly built view.
		for (int i = 0; i < rows.getAdapter().getCount(); i++)
			s.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.lbAudioStatus)).getText().toString());
		return s;
	}
}
