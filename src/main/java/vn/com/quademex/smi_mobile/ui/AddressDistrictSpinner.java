/*
 * Spinner of districts that fills itself from its own AddressController on request. Until load is
 * called it shows no rows, because BaseSpinner reports a count of zero while its data is null.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import vn.com.quademex.smi_mobile.base.DistrictInfo;
import vn.com.quademex.smi_mobile.data.AddressController;

public class AddressDistrictSpinner extends BaseSpinner<DistrictInfo> {

	public AddressDistrictSpinner(Context context) {
		super(context);
	}

	public AddressDistrictSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressDistrictSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressDistrictSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AddressDistrictSpinner(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * Passes parentId straight to getDistrict and shows the returned list, replacing any earlier
	 * one; a null result empties the spinner.
	 */
	public void load(Integer parentId) {
		setData(this.controller.getDistrict(parentId));
	}

	private AddressController controller = new AddressController();

}
