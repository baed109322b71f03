/*
 * Drives the monthly shop-profile questionnaire as rs01. It answers a number question, a choice
 * question and the changed flag, takes as many photos as the number asks for, saves, then deletes
 * a photo from the photo list. It also checks that a save with too few photos is refused. profile
 * walks login, download, check-in at the first shop and the SHOP_PROFILE tile. row idles the main
 * looper before each lookup so the list's children reflect the last change, and thisMonth reads
 * the saved result for shop 1, category 1 and the current year and month.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.profile.PhotoListActivity;
import vn.com.quademex.smi_mobile.profile.ProfileEditorActivity;
import vn.com.quademex.smi_mobile.profile.data.ProfileController;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultPhotoInfo;

/** Shop profile questionnaire (RS). */
public class ShopProfileTest extends AppTest {

	@Test
	public void rsAnswersTakesTheTargetPhotosAndSavesThisMonthsProfile() {
		ProfileEditorActivity editor = profile();
		ShelfShareTest.type(row(editor, 0).findViewById(R.id.txtAnswerN), "2"); // 2 on the main shelf: 2 photos to take
		row(editor, 1).findViewById(R.id.txtAnswer).performClick(); // "Có"
		row(editor, 0).findViewById(R.id.cbIsChange).performClick(); // the display has changed
		// Two camera presses, each followed by photo(editor), match the answer of 2.
		for (int i = 0; i < 2; i++) {
			row(editor, 0).findViewById(R.id.btnCamera).performClick();
			photo(editor);
		}
		editor.findViewById(R.id.btnSave).performClick();
		assertEquals("Lưu dữ liệu thành công. Bạn vui lòng ra ngoài để tải dữ liệu lên", lastAlert());
		ShopProfileResultInfo saved = thisMonth();
		// Status 0 after this save, against -1 after the refused save below; item 1 holds the
		// number answer, its two photos and the change flag, and item 2 the choice.
		assertEquals(0, saved.getStatus());
		assertEquals("2", saved.getValue(1).getValue());
		assertEquals("Có", saved.getValue(2).getValue());
		assertEquals(2, saved.getItemPhotos(1).size());
		assertEquals(Integer.valueOf(1), saved.getValue(1).getIsChange());

		// Tapping the first question opens PhotoListActivity, which shows that item's photos in a
		// grid.
		row(editor, 0).findViewById(R.id.txtQuestion).performClick();
		PhotoListActivity photos = open(PhotoListActivity.class, nextStarted(editor));
		GridView grid = photos.findViewById(R.id.gridView1);
		String deleted = saved.getItemPhotos(1).get(0).getPhoto();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.icon).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn có đồng ý xóa hay không?", String.valueOf(shadowOf(confirm).getMessage()));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the delete run before the checks: one photo is left, it is not the deleted
		// one, and the deleted file is gone from disk.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid.getAdapter().getCount());
		List<ShopProfileResultPhotoInfo> left = thisMonth().getItemPhotos(1);
		assertEquals(1, left.size());
		assertFalse(deleted.equals(left.get(0).getPhoto()));
		assertFalse(new File(deleted).exists());
	}

	@Test
	public void savingWithFewerPhotosThanTheTargetIsRefused() {
		ProfileEditorActivity editor = profile();
		ShelfShareTest.type(row(editor, 0).findViewById(R.id.txtAnswerN), "1");
		editor.findViewById(R.id.btnSave).performClick();
		// An answer of 1 needs at least one photo and none were taken, so the save stops with the
		// question's minimum-photo message.
		assertEquals("1.Trưng bày-Số TV Samsung trưng bày: số lượng ảnh tối thiêu phải chụp là 1 tấm", lastAlert());
		assertEquals(-1, thisMonth().getStatus()); // not to be uploaded
		// listUpload gives null when nothing is waiting for upload.
		assertNull(new ProfileController().listUpload());
	}

	/** rs01 downloads, checks in at today's first shop and opens its shop profile (category CE). */
	private static ProfileEditorActivity profile() {
		MainActivity main = login("rs01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		checkIn(panel);
		tile(panel, "SHOP_PROFILE");
		return open(ProfileEditorActivity.class, nextStarted(panel));
	}

	private static View row(ProfileEditorActivity editor, int i) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) editor.findViewById(R.id.listView1)).getChildAt(i);
	}

	private static ShopProfileResultInfo thisMonth() {
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the + 1 to get 1 to 12.
		return new ProfileController().byShop(1, 1, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}
}
