/*
 * Fills a spinner with category names fetched for a department and factory, then renders and
 * selects entries by that name. load asks DisplayController.RIS_ListCate for results, copies only
 * each result's category string into a fresh EmployeeCategoryInfo and passes the list to setData.
 * setSelectionById then scans the adapter for a matching name, so it only finds entries after load
 * has run. Both row methods reuse a recycled view when one is given and show just the name.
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
import vn.com.quademex.smi_mobile.data.EmployeeController;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayResultRisInfo;
import vn.com.welrinix.library.YView;

public class CategoryRisSpinner extends BaseSpinner<EmployeeCategoryInfo> {
    public CategoryRisSpinner(Context context) {
        super(context);
    }

    public CategoryRisSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryRisSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CategoryRisSpinner(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CategoryRisSpinner(Context context, int mode) {
        super(context, mode);
    }

    /**
     * A null or empty result still yields an empty list, so setData never receives null from this
     * method.
     */
    public void load(int SMI_Cate_Id, int departmentId, int factoryId) {
        EmployeeController controller = new EmployeeController();
        DisplayController controller1 = new DisplayController();
        List<DisplayResultRisInfo> list_employeeCategory = controller1.RIS_ListCate(departmentId, factoryId);
        List<EmployeeCategoryInfo> list_cate = new ArrayList<>();
        if (list_employeeCategory != null && list_employeeCategory.size() > 0) {
            for(DisplayResultRisInfo info:list_employeeCategory){
                EmployeeCategoryInfo employeeCategoryInfo = new EmployeeCategoryInfo();
                employeeCategoryInfo.setCategoryName(info.getCategory());
                list_cate.add(employeeCategoryInfo);
            }
        }
        this.setData(list_cate);
    }

    /**
     * Matches on category name because load fills nothing else into each entry. A null or empty
     * id, or no match, falls back to position 0: with names A and B, id B selects 1 and id C
     * selects 0.
     */
    public void setSelectionById(String id) {
        if (id != null && id.length() > 0) {
            for (int i = 0; i < this.getAdapter().getCount(); i++) {
                EmployeeCategoryInfo infoEmp = (EmployeeCategoryInfo) getAdapter().getItem(i);
                if (infoEmp.getCategoryName().equals(id)) {
                    this.setSelection(i);
                    return;
                }
            }
        }
        this.setSelection(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, EmployeeCategoryInfo item) {
        YView adapterView = null;
        if (convertView == null) {
            // Inflate only when there is no recycled row; otherwise wrap convertView so the
            // spinner's view reuse keeps working.
            adapterView = YView.from(getContext(), R.layout.display_spinner_item);
        } else {
            adapterView = YView.from(convertView);
        }
        adapterView.find(R.id.basespinner_label).setText(item.getCategoryName());
        return adapterView.getView();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent, EmployeeCategoryInfo item) {
        YView adapterView = null;
        if (convertView == null) {
            adapterView = YView.from(getContext(), R.layout.display_spinner_dropdown);
        } else {
            adapterView = YView.from(convertView);
        }
        adapterView.find(R.id.basespinner_label).setText(item.getCategoryName());
        return adapterView.getView();
    }

}
