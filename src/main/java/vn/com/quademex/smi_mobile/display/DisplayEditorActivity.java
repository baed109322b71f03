/*
 * Edits one display-audit result for a shop and category. onCreate takes the result named by
 * ResultId, else the shop's last result for CategoryId, else a new one; it then fills the display
 * and item spinners and builds comment and photo pages in the pager according to the user's role.
 * Checkbox, comment and spinner listeners write ISDISPLAY, NODISPLAY and COMMENT attributes into
 * the shared RESULT, keyed by the selected display and, for NODISPLAY, by the item. Pages reach
 * this state through the OnFragmentCallback getters and are told to refresh by a broadcast that
 * carries the current page index. Save needs at least two photos and sets status 1; a status-0
 * result is stored again when the activity is destroyed.
 */
package vn.com.quademex.smi_mobile.display;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.display.data.DisplayController;
import vn.com.quademex.smi_mobile.display.data.DisplayInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayItemInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultAttributeInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultInfo;
import vn.com.quademex.smi_mobile.display.data.DisplayResultPhotoInfo;
import vn.com.quademex.smi_mobile.ui.DisplayItemSpinner;
import vn.com.quademex.smi_mobile.ui.DisplaySpinner;
import vn.com.quademex.smi_mobile.ui.PhotoAcyivity;
import vn.com.quademex.smi_mobile.ui.YPagerAdapter;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

public class DisplayEditorActivity extends PhotoAcyivity implements
		OnFragmentCallback, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener {
	private DisplaySpinner displaySpinner1;
	private DisplayItemSpinner displayItemSpinner;
	private CheckBox cbIsDisplay;
	private CheckBox cbIsDisplayPosition;
	private EditText txtComment;
	private ViewPager pager;
	private YPagerAdapter pagerAdapter;
	private ImageButton btnSave;
	private DisplayController controller = new DisplayController();
	/**
	 * MainActivity puts extras named ResultId and CategoryId, the same names as these bound
	 * fields; with ResultId 0 and no Shop the editor shows a toast and closes.
	 */
	@Bind
	private ShopInfo Shop;
	@Bind
	private long ResultId = 0L;
	/**
	 * The one result that every listener changes and every page reads; it is set in onCreate
	 * before any listener is attached.
	 */
	private DisplayResultInfo RESULT;
	@Bind
	private int CategoryId;
	private ImageLoader imageLoader;
	// SELECTED
	private int currentSelected = 0;
	/**
	 * The last chosen display and item ids, saved so a recreated activity selects the same spinner
	 * rows again.
	 */
	private Integer DisplayId = null;
	private Integer DisplayItemId = null;
	private DisplayInfo DISPLAY = null;
	private DisplayItemInfo ITEM = null;
	// END

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_activity_editor);

		Log.d("DISPLAYCTEEDIT", "" + CategoryId);

		imageLoader = new ImageLoader(this, R.drawable.loading, R.drawable.noimage);
		// On recreation the saved ids replace the nulls so setSelectionById restores the earlier
		// choice; a missing key reads as 0.
		if (savedInstanceState != null) {
			currentSelected = savedInstanceState.getInt("CURRENT_SELECTED", 0);
			DisplayItemId = savedInstanceState.getInt("DISPLAYITEMID", 0);
			DisplayId = savedInstanceState.getInt("DISPLAYID", 0);
		}
		// Lookup order is the explicit ResultId, then the shop's last result for CategoryId, then
		// a new result stamped with the shop, category and current time. In the first two cases
		// CategoryId is overwritten from the result, so the spinners load the result's category.
		if (ResultId > 0) {
			RESULT = controller.ResultById(ResultId);
			if (RESULT == null) {
				finish();
				return;
			}
			// neu khong gui key la CategoryId
			CategoryId = RESULT.getCategoryId();
		} else if (Shop != null) {
			RESULT = controller.lastResult(Shop.getId(), CategoryId);
			if (RESULT == null) {
				RESULT = new DisplayResultInfo();
				RESULT.setCategoryId(CategoryId);
				RESULT.setShopId(Shop.getId());
				RESULT.setTime(DateTime.now());
			}
			else {
				CategoryId = RESULT.getCategoryId();
			}
		} else {
			Toast.makeText(this, "Không tìm thấy cửa hàng.", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		Log.i("CheckData", JsonUtils.toJson(RESULT.getCategoryId()));
		
		displaySpinner1.load(RESULT.getCategoryId());
		displaySpinner1.setSelectionById(DisplayId);
		// DISPLAY is read straight after selection so that the item spinner and the attribute
		// lookups have a display before any listener fires.
		DISPLAY = displaySpinner1.getSelectedItem();
		
		if (DISPLAY != null) {
			displayItemSpinner.load(DISPLAY.getId());
			displayItemSpinner.setSelectionById(DisplayItemId);
			ITEM = displayItemSpinner.getSelectedItem();
			
			// onImage and the NODISPLAY attribute both need an item id, so the editor closes when
			// no item is selected.
			if (ITEM == null) {
				Toast.makeText(this,
						"Không có danh sách trưng bày, vui lòng tải lại dữ liệu.",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			
			pagerAdapter = new YPagerAdapter(this, pager);
			// RS and PS users get a comment page at index 0 and a photo page at index 1; SR users
			// get only the photo page at index 0; any other role gets no pages. Each page receives
			// its own copy of the launching extras plus its INDEX.
			if (getUser_2().IsRS() || getUser_2().IsPS()) {
				Bundle b2 = new Bundle();
				if (getIntent().getExtras() != null) {
					b2 = new Bundle(getIntent().getExtras());
				}
				b2.putInt("INDEX", 0);
				pagerAdapter.AddPage(CommentFragment.class, "HIỆN TRẠNG", b2);

				Bundle b = new Bundle();
				if (getIntent().getExtras() != null) {
					b = new Bundle(getIntent().getExtras());
				}
				b.putInt("INDEX", 1);
				pagerAdapter.AddPage(PhotoFragment.class, "HÌNH ẢNH", b);
			} else if (getUser_2().IsSR()) {
				Bundle b3 = new Bundle();
				if (getIntent().getExtras() != null) {
					b3 = new Bundle(getIntent().getExtras());
				}
				b3.putInt("INDEX", 0);
				pagerAdapter.AddPage(PhotoFragment.class, "HÌNH ẢNH", b3);
			}
			
			// The listeners are attached after the first values are loaded, so filling the widgets
			// here does not write attributes back.
			loadIsDisplay();
			loadComment();
			txtComment.addTextChangedListener(this);
			cbIsDisplay.setOnCheckedChangeListener(this);
			cbIsDisplayPosition.setOnCheckedChangeListener(this);
			
			displaySpinner1.setOnItemSelectedListener(this);
			displayItemSpinner.setOnItemSelectedListener(this);
			pager.setOnPageChangeListener(pageChangeListener);
			
			// Editing stays enabled and Save stays visible while the status is below 2; a status
			// of 2 or higher makes the screen read-only.
			lock(!IsSave());
		} else {
			Toast.makeText(this,
					"Không có danh sách trưng bày, vui lòng tải lại dữ liệu!.",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Status 0 marks a draft that the Save button has not sent, and such drafts are stored
		// when the screen closes. Save sets status 1, so a saved result is not stored again here.
		if (RESULT != null && RESULT.getStatus() == 0) {
			controller.saveResult(RESULT);
		}
	}

	// Khoa nut luu
	public void lock(boolean lock) {
		// Passing true enables both checkboxes and the comment field and shows Save; passing false
		// disables them and hides Save.
		cbIsDisplay.setEnabled(lock);
		cbIsDisplayPosition.setEnabled(lock);
		txtComment.setEnabled(lock);

		// Khoa nut luu
		if (lock) {
			btnSave.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.GONE);
		}
	}

	// Hide Show
	public void showHide() {
		// SI
		if (cbIsDisplay.isChecked()) {
			// When the display is marked present, the item spinner, the pager and the no-display
			// checkbox are shown, and showHide2 may then hide the pager again; otherwise all three
			// are hidden.
			displayItemSpinner.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			cbIsDisplayPosition.setVisibility(View.VISIBLE);
			showHide2();
		} else {
			displayItemSpinner.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			cbIsDisplayPosition.setVisibility(View.GONE);
		}
	}

	public void showHide2() {
		// Checking no-display for the current item hides the photo pager.
		if (cbIsDisplayPosition.isChecked()) {
			pager.setVisibility(View.GONE);
		} else {
			pager.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Attributes are keyed by name, the current display id and an item id, and display-level
	 * attributes use a null item. DISPLAY must already be set.
	 */
	public DisplayResultAttributeInfo getAttribute(String AttributeName) {
		return getResult().getAttribute(AttributeName, getDisplaySMI().getId(),
				null);
	}

	public DisplayResultAttributeInfo getAttribute(String AttributeName,
			Integer ItemId) {
		return getResult().getAttribute(AttributeName, getDisplaySMI().getId(),
				ItemId);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the page index and the spinner ids that onCreate reads back.
		outState.putInt("CURRENT_SELECTED", currentSelected);
		outState.putInt("DISPLAYID", DisplayId);
		outState.putInt("DISPLAYITEMID", DisplayItemId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean IsSave() {
		// Status 2 or higher counts as final; 0 is a draft, and 1 is what the Save button here
		// sets.
		if (RESULT != null && RESULT.getStatus() >= 2)
			return true;
		return false;
	}

	@Override
	public void camera(int index) {
		// The result is stored before the camera opens; onImage later links each photo through
		// RESULT.get_id().
		controller.saveOrUpdate(RESULT);
		startCamera(index);
	}

	@Override
	protected void onImage(long id, int kind, String url) {
		// Each captured image becomes a DISPLAY photo tied to the current item and result. It
		// carries the location, accuracy and image time kept by the base activity, is stored and
		// added to the in-memory result, and then the visible page is told to refresh.
		DisplayResultPhotoInfo photo = new DisplayResultPhotoInfo();
		photo.setAccuracy((float) Accuracy);
		photo.setImageTime(getImageTime());
		photo.setImageType("DISPLAY");
		photo.setImageUrl(url);
		photo.setItemId(getDisplayItem().getId());
		photo.setLatitude(Latitude);
		photo.setLongitude(Longitude);
		photo.setResultId(RESULT.get_id());
		controller.saveOrUpdate(photo);

		
		Log.d("DISPLAYIMAGE", "DI" + JsonUtils.toJson(photo));
		
		getResult().putPhoto(photo);
		sendWhat(0);
	}

	public void sendWhat(int what) {
		// The action is BaseFragment.ACTION plus currentSelected, which addresses the broadcast to
		// one page; for example, index 1 is the photo page for RS and PS users.
		Intent i = new Intent(BaseFragment.ACTION + currentSelected);
		i.putExtra("WHAT", what);
		sendBroadcast(i);
	}

	// Load danh sach si
	public void loadIsDisplay() {
		// The listener is detached so that setting the checkbox here does not put a new ISDISPLAY
		// attribute; showHide is applied directly. A display seen for the first time defaults to "1".
		cbIsDisplay.setOnCheckedChangeListener(null);
		DisplayResultAttributeInfo attribute = getAttribute("ISDISPLAY");
		if (attribute == null) {
			attribute = new DisplayResultAttributeInfo();
			attribute.setAttributeName("ISDISPLAY");
			attribute.setDisplayId(getDisplaySMI().getId());
			attribute.setItemId(null);
			attribute.setAttributeValue("1");
			getResult().putAttribute(attribute);
		}

		// All three views are first made visible; showHide then hides them again if the checkbox
		// ends up unchecked.
		displayItemSpinner.setVisibility(View.VISIBLE);
		cbIsDisplayPosition.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		// Only the value "1" checks the box; any other value, null included, unchecks it.
		if (StringUtils.equals(attribute.getAttributeValue(), "1")) {
			cbIsDisplay.setChecked(true);
		} else {
			cbIsDisplay.setChecked(false);
		}
		showHide();
		cbIsDisplay.setOnCheckedChangeListener(this);
	}

	// Danh sach comment
	public void loadComment() {
		// A missing comment is stored as an attribute with a null value, so later reads find an
		// entry for this display.
		DisplayResultAttributeInfo attribute = getAttribute("COMMENT");
		if (attribute == null) {
			attribute = new DisplayResultAttributeInfo();
			attribute.setAttributeName("COMMENT");
			attribute.setDisplayId(getDisplaySMI().getId());
			attribute.setItemId(null);
			attribute.setAttributeValue(null);
			getResult().putAttribute(attribute);
		}
		// Once onCreate has attached the text watcher, this setText also writes COMMENT again,
		// with the same value, through afterTextChanged.
		txtComment.setText(attribute.getAttributeValue());
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View arg1,
			int position, long arg3) {
		// Choosing a new display reloads the item list and reapplies that display's ISDISPLAY
		// checkbox and comment from the result.
		if (adapterView.getId() == R.id.displaySpinner1) {
			DISPLAY = displaySpinner1.getSelectedItem();
			if (DISPLAY != null) {
				DisplayId = DISPLAY.getId();
				displayItemSpinner.load(DISPLAY.getId());
			}

			// Hien thi si
			loadIsDisplay();
			// Load comment
			loadComment();
		}
		if (adapterView.getId() == R.id.displayItemSpinner) {
			ITEM = displayItemSpinner.getSelectedItem();
			DisplayItemId = ITEM.getId();
			cbIsDisplayPosition.setText("Cửa hàng không trưng bày '"
					+ ITEM.getItemName() + "'");

			// NODISPLAY is kept per item and defaults to "0" the first time an item is seen. The
			// checkbox listener is detached while its state is restored so the restore writes
			// nothing, and then the visible page is asked to refresh for the new item.
			DisplayResultAttributeInfo attribute = getAttribute("NODISPLAY",
					getDisplayItem().getId());
			if (attribute == null) {
				attribute = new DisplayResultAttributeInfo();
				attribute.setAttributeName("NODISPLAY");
				attribute.setDisplayId(getDisplaySMI().getId());
				attribute.setItemId(getDisplayItem().getId());
				attribute.setAttributeValue("0");
				getResult().putAttribute(attribute);
			}
			cbIsDisplayPosition.setOnCheckedChangeListener(null);
			if (StringUtils.equals(attribute.getAttributeValue(), "1")) {
				cbIsDisplayPosition.setChecked(true);
			} else {
				cbIsDisplayPosition.setChecked(false);
			}
			showHide2();
			cbIsDisplayPosition.setOnCheckedChangeListener(this);

			sendWhat(0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public DisplayInfo getDisplaySMI() {
		return DISPLAY;
	}
	
	@Override
	public DisplayResultInfo getResult() {
		return RESULT;
	}

	@Override
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Records the page the user lands on and sends it a refresh broadcast.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			currentSelected = arg0;
			sendWhat(0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public DisplayItemInfo getDisplayItem() {
		return ITEM;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isCheck) {
		if (view.getId() == R.id.cbIsDisplayPosition) {
			// Each toggle builds a new attribute with the same name, display and item key that the
			// load step used, holding "1" or "0".
			DisplayResultAttributeInfo attribute = new DisplayResultAttributeInfo();
			attribute.setAttributeName("NODISPLAY");
			attribute.setDisplayId(getDisplaySMI().getId());
			attribute.setItemId(getDisplayItem().getId());
			attribute.setAttributeValue(isCheck ? "1" : "0");
			getResult().putAttribute(attribute);
			showHide2();
		} else {
			DisplayResultAttributeInfo attribute = new DisplayResultAttributeInfo();
			attribute.setAttributeName("ISDISPLAY");
			attribute.setDisplayId(getDisplaySMI().getId());
			attribute.setItemId(null);
			attribute.setAttributeValue(isCheck ? "1" : "0");
			getResult().putAttribute(attribute);

			showHide();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit stores the full current text as the display-level COMMENT, with a null item
		// id.
		DisplayResultAttributeInfo attribute = new DisplayResultAttributeInfo();
		attribute.setAttributeName("COMMENT");
		attribute.setDisplayId(getDisplaySMI().getId());
		attribute.setItemId(null);
		attribute.setAttributeValue(s.toString());
		getResult().putAttribute(attribute);
	}

	@Clicked(R.id.btnSave)
	@Override
	public void onClick(View v) {
		List<DisplayResultPhotoInfo> photos = getResult().getPhotos();
		// At least two photos are required; with fewer, an alert is shown and the result is left
		// as it was. Status 1 also stops onDestroy from storing the result again.
		if (photos == null || photos.size() < 2) {
			Alert("Vui lòng chụp tối thiểu 2 hình.");
			return;
		}
		RESULT.setStatus(1);
		controller.saveResult(RESULT);
		Alert("Lưu báo cáo thành công.");
		finish();
	}

	@Override
	public ShopInfo getShop() {
		return Shop;
	}
}
