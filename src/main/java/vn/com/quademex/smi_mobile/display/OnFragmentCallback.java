/*
 * The contract a host activity offers its pages: the shared result, the current display and item,
 * the shop, an image loader, a camera trigger, and IsSave for whether the result is final.
 */
package vn.com.quademex.smi_mobile.display;

import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayItemInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.welrinix.library.core.ImageLoader;

public interface OnFragmentCallback {
	DisplayResultInfo getResult();
	DisplayItemInfo getDisplayItem();
	DisplayInfo getDisplaySMI();
	ShopInfo getShop();
	void camera(int catgoryId);
	ImageLoader getImageLoader();
	boolean IsSave();
}
