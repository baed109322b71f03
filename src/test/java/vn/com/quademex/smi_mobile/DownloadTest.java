package vn.com.quademex.smi_mobile;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.MenuV2Info;
import vn.com.quademex.smi_mobile.base.ShopInfo;

/** J05 download, J04 today's shops. */
public class DownloadTest extends AppTest {

	@Test
	public void downloadListsTodaysShops() {
		MainActivity main = login("ps01", "123456");
		download(main);
		List<String> expected = new ArrayList<>(List.of("Điện Máy Xanh Lê Lợi", "Nguyễn Kim Trần Hưng Đạo"));
		if (List.of(1, 3, 5).contains(LocalDate.now(ZoneOffset.ofHours(7)).getDayOfWeek().getValue()))
			expected.add("Chợ Lớn 3 Tháng 2");
		assertEquals(expected, shops(main));
	}

	@Test
	public void shopPanelShowsCategoriesMenusAndSurveys() {
		MainActivity main = login("ps01", "123456");
		download(main);
		ShopPanelActivity panel = openShop(main, 0);
		assertEquals("Điện Máy Xanh Lê Lợi", ((TextView) panel.findViewById(R.id.txtShopName)).getText().toString());
		Spinner categories = panel.findViewById(R.id.employeeCategorySpinner1);
		assertEquals(List.of("CE", "DA"), List.of(category(categories, 0), category(categories, 1)));
		assertEquals(List.of("Chấm công", "Sản phẩm", "Bán hàng", "Video Demo Bán Hàng", "Xác nhận Field Coaching",
				"Báo cáo ShelfShare", "Trưng bày", "Khảo sát trưng bày TV"), tiles(panel));
		categories.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Khảo sát khách hàng gia dụng", tiles(panel).get(7));
	}

	private static String category(Spinner s, int i) {
		return ((EmployeeCategoryInfo) s.getItemAtPosition(i)).getCategoryName();
	}

	private static List<String> tiles(ShopPanelActivity panel) {
		GridView grid = panel.findViewById(R.id.gridView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((MenuV2Info) grid.getAdapter().getItem(i)).getMenuName());
		return names;
	}

	static List<String> shops(MainActivity main) {
		ListView list = main.findViewById(R.id.listView1);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((ShopInfo) list.getAdapter().getItem(i)).getShopName());
		return names;
	}
}
