/*
 * Spinner of regions that fills itself from its own AddressController on request. Until load is
 * called it shows no rows, because BaseSpinner reports a count of zero while its data is null.
 */
package vn.com.quademex.smi_mobile.ui;

import android.content.Context;
import android.util.AttributeSet;

import vn.com.quademex.smi_mobile.base.RegionInfo;
import vn.com.quademex.smi_mobile.data.AddressController;

public class AddressRegionSpinner extends BaseSpinner<RegionInfo> {

	public AddressRegionSpinner(Context context) {
		super(context);
	}

	public AddressRegionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddressRegionSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddressRegionSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AddressRegionSpinner(Context context, int mode) {
		super(context, mode);
	}

	/**
	 * Takes no filter and shows whatever getRegions returns, replacing any earlier list; a null
	 * result empties the spinner.
	 */
	public void load() {
		setData(this.controller.getRegions());
	}

	private AddressController controller = new AddressController();

}
