/*
 * Spinner of child category names for a shop, taken from the display controller's RIS list. Each
 * returned record becomes a category object that holds only its name. Both the row and the
 * drop-down views show that name through YView layouts, in place of the toString() labels the base
 * class would use.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.EmployeeCategoryInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisInfo;
import vn.com.welrinix.library.YView;

public class CategoryChildRisSpinner extends BaseSpinner<EmployeeCategoryInfo> {

	public CategoryChildRisSpinner(Context context) {
		super(context);
	}

	public CategoryChildRisSpinner(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	public CategoryChildRisSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CategoryChildRisSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CategoryChildRisSpinner(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * Creates a new DisplayController on each call. A null or empty RIS list still gives an empty,
	 * non-null list, so the spinner shows no rows.
	 */
	public void load(int displayType, int shopId, String category) {
		DisplayController controller = new DisplayController();
		List<DisplayResultRisInfo> rislist;
		rislist = controller.RIS_ListCateChild(shopId, category);

		List<EmployeeCategoryInfo> list = new ArrayList<EmployeeCategoryInfo>();
		if (rislist != null && rislist.size() > 0) {
			for (DisplayResultRisInfo item : rislist) {
				EmployeeCategoryInfo category1 = new EmployeeCategoryInfo();
				category1.setCategoryName(item.getCategory());
				list.add(category1);
			}
		}

		setData(list);
	}

	/**
	 * Matches on category name and not on id, since load sets only names. A null or empty name
	 * selects position 0. For a list [A, B] and the name B, the loop stops at i = 1 and selects
	 * it.
	 */
	public void setSelectionById(String categoryName) {

		if (categoryName == null || categoryName.length() <= 0) {
			this.setSelection(0);
		} else {
			for (int i = 0; i < this.getAdapter().getCount(); i++) {
				EmployeeCategoryInfo epi = (EmployeeCategoryInfo) this.getAdapter().getItem(i);
				if (epi.getCategoryName().equals(categoryName)) {
					this.setSelection(i);
					return;
				}
			}

			// If it's here then the item's not found -> select default.
			this.setSelection(0);
		}
	}

	/**
	 * Reuses convertView when one is given, otherwise inflates display_spinner_item; the label
	 * shows getCategoryName().
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent, EmployeeCategoryInfo info) {
		YView yview;
		if (convertView == null) {
			yview = YView.from(getContext(), R.layout.display_spinner_item);
		} else {
			yview = YView.from(convertView);
		}

		yview.find(R.id.basespinner_label).setText(info.getCategoryName());
		return yview.getView();
	}

	/**
	 * Same approach as getView, but inflates display_spinner_dropdown for the open list.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent, EmployeeCategoryInfo info) {
		YView yview;
		if (convertView == null) {
			yview = YView.from(getContext(), R.layout.display_spinner_dropdown);
		} else {
			yview = YView.from(convertView);
		}

		yview.find(R.id.basespinner_label).setText(info.getCategoryName());

		return yview.getView();
	}
}
