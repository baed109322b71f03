package vn.com.quademex.smi_mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.surveys.EditorSurveyActivity;

/** Steps the shop's module screens share: the checked-in shop panel, the number pad, a picture file. */
public abstract class ShopModuleTest extends AppTest {

	/** The user's shop panel (row index of today's shops) after download and check-in. */
	protected static ShopPanelActivity panel(String user, int shop) {
		MainActivity main = login(user, "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, shop);
		checkIn(panel);
		return panel;
	}

	protected static int shopId(Activity screen) {
		return ((ShopInfo) screen.getIntent().getSerializableExtra("Shop")).getId();
	}

	/** Presses the keys (digits, C, <) on the open number pad, then OK. */
	protected static void numberPad(String keys) {
		AlertDialog pad = ShadowAlertDialog.getLatestAlertDialog();
		for (char c : keys.toCharArray()) key((ViewGroup) shadowOf(pad).getView(), String.valueOf(c)).performClick();
		pad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static View key(ViewGroup v, String text) {
		for (int i = 0; i < v.getChildCount(); i++) {
			View c = v.getChildAt(i), k = c instanceof ViewGroup ? key((ViewGroup) c, text) : null;
			if (k != null) return k;
			if (c instanceof Button && text.equals(((Button) c).getText().toString())) return c;
		}
		return null;
	}

	protected static File jpeg(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Question row i of the survey editor, laid out as on a screen. */
	protected static ViewGroup row(EditorSurveyActivity editor, int i) {
		ListView list = editor.findViewById(R.id.listView1);
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return (ViewGroup) list.getChildAt(i);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
