/*
 * Robolectric test that resolves every action constant in Intents against the app's manifest. Each
 * must reach exactly the activity class named beside it. Resolution uses MATCH_DEFAULT_ONLY, the
 * same filter an implicit startActivity applies.
 */
package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.quademex.smi_mobile.core.Intents;

/** Each screen the code starts by action is declared with that action. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

	private static String screen(String action) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only filters that declare CATEGORY_DEFAULT. An activity
		// declared without it cannot be started by action, and it resolves to null here.
		ResolveInfo info = pm.resolveActivity(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY);
		// A null result makes the failing assertion show null as the resolved class.
		return info == null ? null : info.activityInfo.name;
	}

	@Test
	public void actionsReachTheirScreens() {
		// Every expected class name is relative to the app's package.
		String p = "vn.com.quademex.smi_mobile.";
		assertEquals(p + "attendants.MainActivity", screen(Intents.ATTENDANT));
		assertEquals(p + "attendants.ReportActivity", screen(Intents.ATTENDANT_REPORT));
		assertEquals(p + "attendants.ReportByEmployeeActivity", screen(Intents.ATTENDANT_REPORT_BY_EMPLOYEE));
		assertEquals(p + "SupportActivity", screen(Intents.SUPPORT));
		assertEquals(p + "sellout.MainActivity", screen(Intents.SELLOUT));
		assertEquals(p + "sellout.EditorActivity", screen(Intents.SELLOUT_EDITOR));
		assertEquals(p + "marketinfomationV2.MainActivity", screen(Intents.MARKETPRICE_MAIN));
		assertEquals(p + "marketinfomationV2.EditorActivity", screen(Intents.MARKETPRICE_EDITORV2));
		// MARKETPRICE_EDITOR resolves to the V1 editor in marketinfomation. The MARKETPRICE_MAIN
		// and MARKETPRICE_EDITORV2 actions above resolve to screens in marketinfomationV2.
		assertEquals(p + "marketinfomation.EditorActivity", screen(Intents.MARKETPRICE_EDITOR));
		assertEquals(p + "surveys.MainSurveyActivity", screen(Intents.SURVEY));
		assertEquals(p + "surveys.EditorSurveyActivity", screen(Intents.SURVEY_EDITOR));
		assertEquals(p + "display.MainActivity", screen(Intents.DISPLAY));
		assertEquals(p + "display.DisplayEditorActivity", screen(Intents.DISPLAY_EDITOR));
		assertEquals(p + "callguide.MainActivity", screen(Intents.CALLGUIDE));
		assertEquals(p + "coaching.MainActivity", screen(Intents.COACHING));
		assertEquals(p + "FiledCoachingActivity", screen(Intents.FIELD_COACHING));
		assertEquals(p + "profile.ProfileEditorActivity", screen(Intents.SHOP_PROFILE));
		assertEquals(p + "shelfshare.ShelfShareMainActivity", screen(Intents.SHELFSHARE_MAIN));
		assertEquals(p + "shelfshare.ShelfActivity", screen(Intents.SHELFSHARE));
		assertEquals(p + "shelfshare.WebActivity", screen(Intents.WEB));
		assertEquals(p + "OffAndPaySlipActivity", screen(Intents.EMPLOYEE_OFF));
	}
}
