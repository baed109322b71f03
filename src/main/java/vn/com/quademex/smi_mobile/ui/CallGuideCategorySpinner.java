/*
 * Spinner of product categories built from fixed, hard-coded lists instead of a data source. load
 * first checks that a user is signed in, then picks the list from the integer stored under the
 * CATEACTIVE preference.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.base.UserInfo;
import vn.com.quademex.smi_mobile.core.Preferences;

public class CallGuideCategorySpinner extends BaseSpinner<EmployeeCategoryInfo> {

	public CallGuideCategorySpinner(Context context) {
		super(context);
	}

	public CallGuideCategorySpinner(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public CallGuideCategorySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CallGuideCategorySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CallGuideCategorySpinner(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * With no user, the data is set to null and the spinner is empty. With a user, a CATEACTIVE of
	 * 12 gives six entries and a value of 1 gives ten, each list starting with an -All- entry of
	 * id 0. Any other value gives an empty but non-null list, so the spinner again shows nothing.
	 */
	public void load() {
		UserInfo user = AppContext.getUser_2();
		if (user != null) {
			List<EmployeeCategoryInfo> list = new ArrayList<EmployeeCategoryInfo>();

			// The two checks below are separate ifs, not else-if, but one value cannot equal both
			// 12 and 1, so at most one list is added.
			int employeeId = Preferences.getInt("CATEACTIVE");
			if (employeeId == 12) {
				// Entries keep the order in which they are added, so -All- always sits at position
				// 0.
				EmployeeCategoryInfo category = new EmployeeCategoryInfo();
				category.setCategoryId(0);
				category.setCategoryName("-All-");
				list.add(category);

				EmployeeCategoryInfo cate1 = new EmployeeCategoryInfo();
				cate1.setCategoryId(13);
				cate1.setCategoryName("RAC");
				list.add(cate1);

				EmployeeCategoryInfo cate2 = new EmployeeCategoryInfo();
				cate2.setCategoryId(18);
				cate2.setCategoryName("REF");
				list.add(cate2);

				EmployeeCategoryInfo cate3 = new EmployeeCategoryInfo();
				cate3.setCategoryId(21);
				cate3.setCategoryName("WM");
				list.add(cate3);

				EmployeeCategoryInfo cate4 = new EmployeeCategoryInfo();
				cate4.setCategoryId(24);
				cate4.setCategoryName("MWO");
				list.add(cate4);

				EmployeeCategoryInfo cate5 = new EmployeeCategoryInfo();
				cate5.setCategoryId(25);
				cate5.setCategoryName("VCC");
				list.add(cate5);
			}
			if (employeeId == 1) {
				EmployeeCategoryInfo category = new EmployeeCategoryInfo();
				category.setCategoryId(0);
				category.setCategoryName("-All-");
				list.add(category);

				EmployeeCategoryInfo cate1 = new EmployeeCategoryInfo();
				cate1.setCategoryId(2);
				cate1.setCategoryName("TV");
				list.add(cate1);

				EmployeeCategoryInfo cate2 = new EmployeeCategoryInfo();
				cate2.setCategoryId(9);
				cate2.setCategoryName("AV");
				list.add(cate2);

				EmployeeCategoryInfo cate3 = new EmployeeCategoryInfo();
				cate3.setCategoryId(3);
				cate3.setCategoryName("LCD");
				list.add(cate3);

				EmployeeCategoryInfo cate4 = new EmployeeCategoryInfo();
				cate4.setCategoryId(4);
				cate4.setCategoryName("PDP");
				list.add(cate4);

				EmployeeCategoryInfo cate5 = new EmployeeCategoryInfo();
				cate5.setCategoryId(5);
				cate5.setCategoryName("LED");
				list.add(cate5);

				EmployeeCategoryInfo cate6 = new EmployeeCategoryInfo();
				cate6.setCategoryId(6);
				cate6.setCategoryName("UHD");
				list.add(cate6);

				// The list is not sorted by id: Other (28) is placed before DVD (10) and HTS (11).
				EmployeeCategoryInfo cate13 = new EmployeeCategoryInfo();
				cate13.setCategoryId(28);
				cate13.setCategoryName("Other");
				list.add(cate13);

				EmployeeCategoryInfo cate14 = new EmployeeCategoryInfo();
				cate14.setCategoryId(10);
				cate14.setCategoryName("DVD");
				list.add(cate14);

				EmployeeCategoryInfo cate15 = new EmployeeCategoryInfo();
				cate15.setCategoryId(11);
				cate15.setCategoryName("HTS");
				list.add(cate15);
			}

			// The list is passed on as it is, and each entry's label comes from BaseSpinner's
			// default getView via toString().
			setData(list);

		} else {
			setData(null);
		}
	}
}
