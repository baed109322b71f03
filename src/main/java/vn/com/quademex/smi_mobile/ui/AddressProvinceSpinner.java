/*
 * Spinner of provinces that fills itself from its own AddressController on request. Until load is
 * called it shows no rows, because BaseSpinner reports a count of zero while its data is null.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import vn.com.quademex.smi_mobile.base.ProvinceInfo;
import vn.com.quademex.smi_mobile.data.AddressController;

public class AddressProvinceSpinner extends BaseSpinner<ProvinceInfo> {

	public AddressProvinceSpinner(Context context) {
		super(context);
	}

	public AddressProvinceSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressProvinceSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressProvinceSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AddressProvinceSpinner(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * Passes regionId straight to getProvince and shows the returned list, replacing any earlier
	 * one; a null result empties the spinner.
	 */
	public void load(Integer regionId) {
		setData(this.controller.getProvince(regionId));
	}

	private AddressController controller = new AddressController();

}
