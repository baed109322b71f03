/*
 * Edits one shop's survey result for a question category in the current month and year. onCreate
 * loads the category's questions and finds or creates the matching result record in
 * ProfileController, then binds them to the list through the adapter. getViewItem builds each row
 * from its question type: "N" gets number buttons, "T" gets text fields and "R" gets exclusive
 * checkboxes. Each answer listener writes into the shared RESULT through putItem, and fnUpdate
 * persists the item. The save button checks each question's photo count before it sets status 0
 * and saves the audit.
 */
package vn.com.quademex.smi_mobile.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.base.ShopInfo;
import vn.com.quademex.smi_mobile.core.Function;
import vn.com.quademex.smi_mobile.profile.data.ProfileController;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileItemInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultItemInfo;
import vn.com.quademex.smi_mobile.profile.data.ShopProfileResultPhotoInfo;
import vn.com.quademex.smi_mobile.ui.KeyboardNumberDialog;
import vn.com.quademex.smi_mobile.ui.PhotoAcyivity;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.core.ImageLoader;
import vn.com.welrinix.library.core.JsonUtils;
import vn.com.welrinix.library.core.StringUtils;

public class ProfileEditorActivity extends PhotoAcyivity implements
		View.OnClickListener {

	private ListView listView1;

	@Bind
	private ShopInfo Shop;

	@Bind
	private int Year;
	@Bind
	private int Month;
	@Bind
	private int CategoryId;
	private List<ShopProfileItemInfo> data;

	private ShopProfileResultInfo RESULT;
	/**
	 * Status passed to every putItem and putPhoto call; onCreate changes it to -1 only for
	 * categories 1 and 12.
	 */
	private int StatusTarget = 0;
	private TextView txtTitle;
	private ProfileController controller;
	private ImageButton btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		controller = new ProfileController();

		setContentView(R.layout.profile_activity_editor);
		new ImageLoader(this, R.drawable.loading, R.drawable.loading);
		Calendar calendar = Calendar.getInstance();
		Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives a month from 1 to 12.
		Month = calendar.get(Calendar.MONTH) + 1;
		// Only categories 1 and 12 show the save button, and only they use status -1; every other
		// category keeps status 0.
		if (CategoryId == 1 || CategoryId == 12) {
			StatusTarget = -1;
			btnSave.setVisibility(View.VISIBLE);
		} else {
			btnSave.setVisibility(View.GONE);
		}
		String s = "AV";
		if (CategoryId == 12) {
			s = "DA";
		}
		// For category 12 in month 3 the title reads "SHOP PROFILE: DA 3-" followed by the year;
		// every other category uses "AV".
		txtTitle.setText("SHOP PROFILE: " + s + " " + Month + "-" + Year);
		data = controller.list(CategoryId);

		RESULT = controller.byShop(Shop.getId(), CategoryId, Year, Month);
		// A new record is created and stored only when none exists for this shop, category, year
		// and month.
		if (RESULT == null) {
			RESULT = new ShopProfileResultInfo();
			RESULT.setShopId(Shop.getId());
			RESULT.setCategoryId(CategoryId);
			RESULT.setMonth(Month);
			RESULT.setYear(Year);
			RESULT.setTime(System.currentTimeMillis());
			RESULT.setStatus(StatusTarget);
			controller.saveOrUpdate(RESULT);
		}
		// Runs on both found and new records, so reopening the screen resets the stored status to
		// StatusTarget.
		controller.setStatus(RESULT.get_id(), StatusTarget);

		// Reads the record again so RESULT holds the stored copy, including the status just
		// written.
		RESULT = controller.byShop(Shop.getId(), CategoryId, Year, Month);
		Log.d("PROFILEDISPLAY", JsonUtils.toJson(RESULT));
		listView1.setAdapter(adapter);
		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the audit before the record goes into the bundle; onRestoreInstanceState later
		// swaps RESULT for this serialized copy.
		controller.saveAudit(RESULT);
		outState.putSerializable("RESULT", RESULT);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		RESULT = (ShopProfileResultInfo) savedInstanceState
				.getSerializable("RESULT");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		if (id == R.id.btnSave) {
			// Checks items in list order and stops at the first one short of photos; items with no
			// stored answer or a photo target of 0 are skipped.
			for (ShopProfileItemInfo item : data) {
				ShopProfileResultItemInfo result = this.RESULT.getValue(item
						.getId());
				if (result != null && item.getTargetImage() > 0) {

					int target = item.getTargetImage();
					// For number items the last entered count is the required photo count
					if (item.getType().equals("N")) {
						// Each later non-blank slot resets the target and replaces it. With value
						// "3" and value2 "5", the target is 5. A slot that fails to parse leaves
						// 0, and if all slots are blank no photos are required.
						target = 0;
						if (item.hasAnswer()
								&& !StringUtils.IsNullOrWhiteSpace(result
										.getValue())) {
							try {
								target = Integer.parseInt(result.getValue());
							} catch (Exception e) {

							}
						}
						if (item.hasAnswer2()
								&& !StringUtils.IsNullOrWhiteSpace(result
										.getValue2())) {
							target = 0;
							try {
								target = Integer.parseInt(result.getValue2());
							} catch (Exception e) {

							}
						}
						
						if (item.hasAnswer3()
								&& !StringUtils.IsNullOrWhiteSpace(result
										.getValue3())) {
							target = 0;
							try {
								target = Integer.parseInt(result.getValue3());
							} catch (Exception e) {

							}
						}
					}

					if (item.getType().equals("R")) {
						if (item.hasAnswer()
								&& StringUtils.IsNullOrWhiteSpace(result
										.getValue())) {
							// An unanswered radio question needs no photos; once answered it needs
							// the item's full photo target.
							target = 0;
						}
					}

					List<ShopProfileResultPhotoInfo> photos = RESULT
							.getItemPhotos(item.getId());
					int actual = 0;
					if (photos != null) {
						actual = photos.size();
					}
					Log.d("testitems", JsonUtils.toJson(result));
					// With a target of 3 and 2 photos taken, the alert names the group order,
					// group and question, and the save is cancelled.
					if (actual < target) {
						Alert(item.getGOrder() + "." + item.getGroupName()
								+ "-" + item.getQuestion()
								+ ": số lượng ảnh tối thiêu phải chụp là "
								+ target + " tấm");
						return;
					}
				}
			}

			// Reached only when every item passes; status 0 together with saveAudit marks the
			// record as finished.
			controller.setStatus(RESULT.get_id(), 0);
			controller.saveAudit(RESULT);
			Log.d("PROFILEDISPLAY", "SAVEDONE");
			RESULT = controller.byShop(Shop.getId(), CategoryId, Year, Month);
			Log.d("PROFILEDISPLAY", JsonUtils.toJson(RESULT));
			Alert("Lưu dữ liệu thành công. Bạn vui lòng ra ngoài để tải dữ liệu lên");

		}
	}

	/**
	 * Builds or recycles one list row for question q and resets every part to match q and its
	 * stored answer. The reset matters because a recycled row still carries the views and
	 * listeners of its last question.
	 */
	@SuppressLint("InflateParams")
	public View getViewItem(int position, View r, ShopProfileItemInfo q) {
		Holder h;
		if (r == null) {
			r = getLayoutInflater().inflate(R.layout.profile_view_item, null);
			h = new Holder();

			h.txtQuestion = (TextView) r.findViewById(R.id.txtQuestion);

			h.panelRadio = r.findViewById(R.id.panelRadio);
			h.panelNumber = r.findViewById(R.id.panelNumber);
			h.panelText = r.findViewById(R.id.panelText);
			h.panelPhoto = (LinearLayout) r.findViewById(R.id.panelPhoto);
			h.llGroup = (LinearLayout) r.findViewById(R.id.llGroup);
			h.txtGoup = (TextView) r.findViewById(R.id.txtGoup);

			h.lblAnswer = (TextView) r.findViewById(R.id.lblAnswer);
			h.lblAnswer2 = (TextView) r.findViewById(R.id.lblAnswer2);
			h.textView1 = (TextView) r.findViewById(R.id.textView1);

			h.txtAnswerN = (Button) r.findViewById(R.id.txtAnswerN);
			h.txtAnswer2N = (Button) r.findViewById(R.id.txtAnswer2N);
			h.txtAnswer = (CheckBox) r.findViewById(R.id.txtAnswer);
			h.txtAnswer2 = (CheckBox) r.findViewById(R.id.txtAnswer2);
			h.cbIsChange = (CheckBox) r.findViewById(R.id.cbIsChange);
			h.btnCamera = (ImageButton) r.findViewById(R.id.btnCamera);
			h.txtNote1 = (EditText) r.findViewById(R.id.txtNote1);
			h.txtNote2 = (EditText) r.findViewById(R.id.txtNote2);
			h.txtNote3 = (EditText) r.findViewById(R.id.txtNote3);
			h.txtNote4 = (EditText) r.findViewById(R.id.txtNote4);
			h.lblNote1 = (TextView) r.findViewById(R.id.lblNote1);
			h.lblNote2 = (TextView) r.findViewById(R.id.lblNote2);
			h.lblNote3 = (TextView) r.findViewById(R.id.lblNote3);
			h.lblNote4 = (TextView) r.findViewById(R.id.lblNote4);

			r.setTag(h);
		} else {
			h = (Holder) r.getTag();
		}
		// Text watchers are detached before any setText below, so filling a recycled row cannot
		// write into the previous question's answer.
		h.panelPhoto.removeAllViews();
		bindEditor(h.txtNote1, null);
		bindEditor(h.txtNote2, null);
		bindEditor(h.txtNote3, null);
		bindEditor(h.txtNote4, null);
		h.panelRadio.setVisibility(View.GONE);
		h.panelNumber.setVisibility(View.GONE);
		h.panelText.setVisibility(View.GONE);

		h.txtQuestion.setText(q.getQuestion());
		ShopProfileResultItemInfo value = this.RESULT.getValue(q.getId());
		// The group header shows only on the first question of a group (sort order 1) and only
		// when the group name is not empty.
		if (q.getGroupName() != null
				&& !StringUtils.isEmpty(q.getGroupName())
				&& q.getSortOrder() == 1) {
			h.llGroup.setVisibility(View.VISIBLE);
			h.txtGoup.setText(q.getGOrder() + "." + q.getGroupName());
		} else {
			h.llGroup.setVisibility(View.GONE);
		}
		// Answer slots 1 to 4 each show their label, checkbox, number button and note field only
		// when the question defines that answer.
		if (q.hasAnswer()) {
			h.txtAnswer.setText(q.getAnswer());
			h.lblAnswer.setText(q.getAnswer());
			h.lblNote1.setText(q.getAnswer());
			h.txtAnswer.setVisibility(View.VISIBLE);
			h.txtAnswerN.setVisibility(View.VISIBLE);
			h.lblAnswer.setVisibility(View.VISIBLE);
			h.lblNote1.setVisibility(View.VISIBLE);
			h.txtNote1.setVisibility(View.VISIBLE);
		} else {
			h.txtAnswer.setText(null);
			h.lblAnswer.setText(null);
			h.lblNote1.setText(null);
			h.txtAnswerN.setVisibility(View.GONE);
			h.txtAnswer.setVisibility(View.GONE);
			h.lblAnswer.setVisibility(View.GONE);
			h.lblNote1.setVisibility(View.GONE);
			h.txtNote1.setVisibility(View.GONE);
		}

		if (q.hasAnswer2()) {
			h.txtAnswer2.setText(q.getAnswer2());
			h.lblAnswer2.setText(q.getAnswer2());
			h.lblNote2.setText(q.getAnswer2());
			h.txtAnswer2.setVisibility(View.VISIBLE);
			h.txtAnswer2N.setVisibility(View.VISIBLE);
			h.lblAnswer2.setVisibility(View.VISIBLE);
			h.lblNote2.setVisibility(View.VISIBLE);
			h.txtNote2.setVisibility(View.VISIBLE);
		} else {
			h.txtAnswer2.setText(null);
			h.lblAnswer2.setText(null);
			h.lblNote2.setText(null);
			h.txtAnswer2N.setVisibility(View.GONE);
			h.txtAnswer2.setVisibility(View.GONE);
			h.lblAnswer2.setVisibility(View.GONE);
			h.lblNote2.setVisibility(View.GONE);
			h.txtNote2.setVisibility(View.GONE);
		}

		if (q.hasAnswer3()) {
			h.lblNote3.setText(q.getAnswer3());
			h.lblNote3.setVisibility(View.VISIBLE);
			h.txtNote3.setVisibility(View.VISIBLE);
		} else {
			h.lblNote3.setText(null);
			h.lblNote3.setVisibility(View.GONE);
			h.txtNote3.setVisibility(View.GONE);
		}

		if (q.hasAnswer4()) {
			h.lblNote4.setText(q.getAnswer4());
			h.lblNote4.setVisibility(View.VISIBLE);
			h.txtNote4.setVisibility(View.VISIBLE);
		} else {
			h.lblNote4.setText(null);
			h.lblNote4.setVisibility(View.GONE);
			h.txtNote4.setVisibility(View.GONE);
		}

		if ("N".equalsIgnoreCase(q.getType())) {
			h.panelNumber.setVisibility(View.VISIBLE);

			// The buttons carry q as their tag because KeyboardCallback reads the question back
			// from the button it updates.
			h.txtAnswerN.setOnClickListener(new NumberClickListener(1));
			h.txtAnswer2N.setOnClickListener(new NumberClickListener(2));
			h.txtAnswerN.setTag(q);
			h.txtAnswer2N.setTag(q);

		} else if ("P".equalsIgnoreCase(q.getType())) {

		} else if ("T".equalsIgnoreCase(q.getType())) {
			h.panelText.setVisibility(View.VISIBLE);
			// Slots 1 to 4 each get their own watcher, which writes to the matching result slot.
			bindEditor(h.txtNote1, new EditorListener(q, 1));
			bindEditor(h.txtNote2, new EditorListener(q, 2));
			bindEditor(h.txtNote3, new EditorListener(q, 3));
			bindEditor(h.txtNote4, new EditorListener(q, 4));
		}

		// Always called, so a recycled row that held a radio question loses its RadioListener when
		// it shows another type.
		createRadioGroup((LinearLayout) h.panelRadio, q);
		// The listener is removed before the reset so unchecking does not write slot 6;
		// createRadioGroupIsChange attaches it again after the stored value is applied.
		h.cbIsChange.setOnCheckedChangeListener(null);
		try {
			h.cbIsChange.setChecked(false);
		} catch (Exception e) {
		}
		String note = "";
		if (value != null) {
			h.txtAnswerN.setText(value.getValue());
			h.txtAnswer2N.setText(value.getValue2());

			h.txtNote1.setText(value.getValue());
			h.txtNote2.setText(value.getValue2());
			h.txtNote3.setText(value.getValue3());
			h.txtNote4.setText(value.getValue4());
			// The change box is checked only when getIsChange is exactly 1; null or any other
			// value leaves it unchecked.
			if(value.getIsChange() == null || value.getIsChange() != 1)
			{
				h.cbIsChange.setChecked(false);

			}
			else
			{
				h.cbIsChange.setChecked(true);

			}
			if ("R".equalsIgnoreCase(q.getType())) {
				if (StringUtils.IsNullOrWhiteSpace(value.getValue())) {
					h.txtAnswer.setChecked(false);
					h.txtAnswer2.setChecked(false);
				} else {
					if (q.hasAnswer()) {
						// A radio checkbox is checked when the stored slot-1 value equals that
						// checkbox's answer text.
						h.txtAnswer.setChecked(StringUtils.equals(
								value.getValue(), q.getAnswer()));
					} else {
						h.txtAnswer.setChecked(false);
					}
					if (q.hasAnswer2()) {
						h.txtAnswer2.setChecked(StringUtils.equals(
								value.getValue(), q.getAnswer2()));
					} else {
						h.txtAnswer2.setChecked(false);
					}
				}
			} else {
				h.txtAnswer.setChecked(false);
				h.txtAnswer2.setChecked(false);
			}

			// For number questions the photo note sums the parsed slots 1 to 3. With value "2" and
			// value2 "3", it reads a minimum of 5 photos. Blank or unparsable slots add nothing.
			if (q.getTargetImage() > 0 && "N".equalsIgnoreCase(q.getType())) {
				int target = 0;
	
				if (q.hasAnswer()
						&& !StringUtils.IsNullOrWhiteSpace(value.getValue())) {
					try {
						target += Integer.parseInt(value.getValue());
					} catch (Exception e) {

					}
				}
				if (q.hasAnswer2()
						&& !StringUtils.IsNullOrWhiteSpace(value.getValue2())) {
					try {
						target += Integer.parseInt(value.getValue2());
					} catch (Exception e) {

					}
				}
				if (q.hasAnswer3()
						&& !StringUtils.IsNullOrWhiteSpace(value.getValue3())) {
					try {
						target += Integer.parseInt(value.getValue3());
					} catch (Exception e) {

					}
				}
				if (target != 0) {
					note = "Chụp tối thiểu " + target + " tấm.";
				}
				// When the sum is 0, the note falls back to the item's own photo target.
				if (target == 0) {
					if ("N".equalsIgnoreCase(q.getType())) {
						note = "Chụp tối thiểu " + q.getTargetImage() + " tấm.";
					} else {
						note = "";
					}
				}

			}
		} else {
			h.txtAnswer.setChecked(false);
			h.txtAnswer2.setChecked(false);
			h.txtAnswerN.setText(null);
			h.txtAnswer2N.setText(null);
			h.txtNote1.setText(null);
			h.txtNote2.setText(null);
			h.txtNote3.setText(null);
			h.txtNote4.setText(null);

			note = "";
		}
		createRadioGroupIsChange(h.cbIsChange, q);

		// A question with a photo target always shows a minimum-photo note; without one the note
		// is empty unless set above.
		if (q.getTargetImage() > 0) {
			if (!StringUtils.isEmpty(note)) {
				h.textView1.setText(note);
			} else {
				h.textView1.setText("Chụp tối thiểu " + q.getTargetImage()
						+ " tấm.");
			}
		} else {
			h.textView1.setText(note);
		}

		if ("R".equalsIgnoreCase(q.getType())) {
			h.panelRadio.setVisibility(View.VISIBLE);
		}

		// Image
		List<ShopProfileResultPhotoInfo> photos = this.RESULT.getItemPhotos(q
				.getId());

		if (photos == null || photos.size() == 0) {
			h.txtQuestion.setText("" + q.getQuestion());
		} else {
			// The question text gains the photo count, and tapping it opens PhotoListActivity with
			// the photo list as the "PHOTO" extra.
			String prefix = " ( " + photos.size() + " ảnh)";
			h.txtQuestion.setText(q.getQuestion() + prefix);
			h.txtQuestion.setTag(photos);
			h.txtQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					@SuppressWarnings("unchecked")
					ArrayList<ShopProfileResultPhotoInfo> photos = (ArrayList<ShopProfileResultPhotoInfo>) view
							.getTag();
					Intent i = new Intent(ProfileEditorActivity.this,
							PhotoListActivity.class);
					i.putExtra("PHOTO", photos);
					startActivity(i);
				}
			});
		}

		// The camera button carries q so its click handler can pass that question's id to
		// startCamera.
		h.btnCamera.setTag(q);
		h.btnCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShopProfileItemInfo question = (ShopProfileItemInfo) view
						.getTag();
				startCamera(question.getId());
			}
		});

		return r;
	}

	/**
	 * Reads the data field on every call, so the counts follow the list that onCreate loads. With
	 * no list it reports 0 rows.
	 */
	public BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ShopProfileItemInfo t = data.get(position);
			View r = getViewItem(position, view, t);
			return r;
		}

		@Override
		public long getItemId(int i) {
			if (data == null) {
				return 0;
			}
			return data.get(i).getId();
		}

		@Override
		public Object getItem(int i) {
			if (data == null) {
				return null;
			}
			return data.get(i);
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			return data.size();
		}
	};

	/**
	 * Caches one row's views in the row's tag so getViewItem skips findViewById when it recycles
	 * the row.
	 */
	public class Holder {

		public TextView txtQuestion;

		public View panelRadio;
		public View panelNumber;
		public View panelText;
		public LinearLayout panelPhoto;
		public LinearLayout llGroup;
		public TextView txtGoup;
		public EditText txtNote1;
		public EditText txtNote2;
		public EditText txtNote3;
		public EditText txtNote4;
		public Button txtAnswerN;
		public Button txtAnswer2N;
		public CheckBox txtAnswer;
		public CheckBox txtAnswer2;
		public CheckBox cbIsChange;
		public TextView lblAnswer;
		public TextView lblAnswer2;
		public TextView lblNote1;
		public TextView lblNote2;
		public TextView lblNote3;
		public TextView lblNote4;
		public TextView textView1;
		public ImageButton btnCamera;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and saves the audit once more, so edits made since the last
		// save are kept.
		controller.saveAudit(RESULT);
	}

	/**
	 * Hides the soft keyboard using the focused view's window token; when nothing has focus, a new
	 * unattached View supplies the token instead.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View currentFocusedView = activity.getCurrentFocus();
		if (currentFocusedView == null) {
			currentFocusedView = new View(activity);
		}
		inputManager.hideSoftInputFromWindow(
				currentFocusedView.getWindowToken(), 0);
	}

	/**
	 * The watcher in use is kept in the field's tag so the next call can remove it. Passing null
	 * only detaches, which leaves the field unbound.
	 */
	private void bindEditor(EditText e, EditorListener l) {
		if (e.getTag() instanceof TextWatcher) {
			e.removeTextChangedListener((TextWatcher) e.getTag());
		}
		e.setTag(l);
		if (l != null) {
			e.addTextChangedListener(l);
		}
	}

	/**
	 * Gives every CheckBox child of the radio panel a RadioListener for "R" questions and clears
	 * it for other types; non-CheckBox children are skipped.
	 */
	private void createRadioGroup(ViewGroup radioGroup,
			final ShopProfileItemInfo q) {
		if (radioGroup == null) {
			return;
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i) instanceof CheckBox) {
				CheckBox a = (CheckBox) radioGroup.getChildAt(i);
				if ("R".equalsIgnoreCase(q.getType())) {
					a.setOnCheckedChangeListener(new RadioListener(radioGroup,
							q));
				} else {
					a.setOnCheckedChangeListener(null);
				}

			}
		}
	}

	/**
	 * Expects c to be the change CheckBox, which acts both as the listener's parent and as the
	 * button it listens to.
	 */
	private void createRadioGroupIsChange(View c,
			final ShopProfileItemInfo q) {
		if (c == null) {
			return;
		}
		
				CheckBox a = (CheckBox) c;
				a.setOnCheckedChangeListener(new RadioListenerChange(c,
						q));

		
	}
	
	/**
	 * Answer is the result slot, 1 or 2, that this number button edits.
	 */
	public class NumberClickListener implements View.OnClickListener {
		final int Answer;

		public NumberClickListener(int Answer) {
			this.Answer = Answer;
		}

		@Override
		public void onClick(View view) {
			Button a = (Button) view;

			// The button's current text becomes the dialog's starting value; empty or non-numeric
			// text passes null.
			String value = a.getText().toString();
			Integer data = null;
			if (!StringUtils.isEmpty(value)) {
				try {
					data = Integer.parseInt(value);
				} catch (Exception e) {

				}
			}

			KeyboardNumberDialog.show(ProfileEditorActivity.this,
					new KeyboardCallback(a, Answer), data);

		}
	}

	/**
	 * Callback that putItem receives, so each changed answer item is written through saveOrUpdate;
	 * it always returns true.
	 */
	Function.Func<ShopProfileResultItemInfo, Boolean> fnUpdate = new Function.Func<ShopProfileResultItemInfo, Boolean>() {
		@Override
		public Boolean on(ShopProfileResultItemInfo t) {
			controller.saveOrUpdate(t);
			return true;
		}
	};

	public class KeyboardCallback implements KeyboardNumberDialog.CallBack {
		final Button text;
		final int Answer;

		public KeyboardCallback(Button a, int Answer) {
			this.text = a;
			this.Answer = Answer;
		}

		/**
		 * A null code clears both the button and the stored slot. Otherwise the number is stored
		 * as text, e.g. 4 becomes "4".
		 */
		@Override
		public void onDone(Integer code) {
			if (code == null) {
				text.setText(null);
			} else {
				text.setText(String.valueOf(code));
			}

			ShopProfileItemInfo q = (ShopProfileItemInfo) text.getTag();
			RESULT.putItem(q.getId(), Answer,
					code == null ? null : String.valueOf(code),
					StatusTarget, fnUpdate);

			// Redraws the rows so the minimum-photo note is recalculated from the new number.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onCancel() {
		}
	}

	public class RadioListener implements CompoundButton.OnCheckedChangeListener {
		private final ShopProfileItemInfo item;
		private final ViewGroup parent;

		public RadioListener(final ViewGroup parent, final ShopProfileItemInfo q) {
			this.parent = parent;
			this.item = q;
		}

		/**
		 * Makes the panel's checkboxes exclusive. Listeners are detached while all boxes are
		 * unchecked, so that unchecking cannot re-enter and overwrite slot 1 with null. Only the
		 * touched box keeps its new state, and the listeners are attached again at the end.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof CheckBox) {
					CheckBox a = (CheckBox) parent.getChildAt(i);
					a.setOnCheckedChangeListener(null);
					a.setChecked(false);
				}
			}
			CheckBox checkbox = (CheckBox) buttonView;
			checkbox.setChecked(isChecked);
			if (isChecked) {
				String answer = buttonView.getText().toString();
				// Slot 1 stores the checked box's label text, which getViewItem later compares
				// with the question's answers.
				RESULT.putItem(item.getId(), 1, answer, StatusTarget, fnUpdate);
			} else {
				RESULT.putItem(item.getId(), 1, null, StatusTarget, fnUpdate);
			}
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof CheckBox) {
					CheckBox a = (CheckBox) parent.getChildAt(i);
					a.setOnCheckedChangeListener(this);
				}
			}

		}
	}
	
	
	public class RadioListenerChange implements CompoundButton.OnCheckedChangeListener {
		private final ShopProfileItemInfo item;
		private final View parent;

		public RadioListenerChange(final View parent, final ShopProfileItemInfo q) {
			this.parent = parent;
			this.item = q;
		}

		/**
		 * The parent and buttonView are the same box here. The listener is detached while it is
		 * unchecked and checked again, so the unchecking cannot re-enter and the box ends in
		 * isChecked.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckBox a = (CheckBox) parent;
					a.setOnCheckedChangeListener(null);
					a.setChecked(false);

			CheckBox checkbox = (CheckBox) buttonView;
			checkbox.setChecked(isChecked);
			if (isChecked) {
				String answer = "1";
				// Slot 6 holds "1" when the change box is checked and null when it is not.
				RESULT.putItem(item.getId(), 6, answer, StatusTarget, fnUpdate);
			} else {
				RESULT.putItem(item.getId(), 6, null, StatusTarget, fnUpdate);
			}
				
					a.setOnCheckedChangeListener(this);

		}
	}

	public class EditorListener implements TextWatcher {

		private final ShopProfileItemInfo item;
		private final int Answer;

		public EditorListener(ShopProfileItemInfo q, int Answer) {
			this.item = q;
			this.Answer = Answer;
		}

		/**
		 * Stores the field's whole text in its slot after every edit, and fnUpdate persists it
		 * each time.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			RESULT.putItem(item.getId(), Answer, s.toString(), StatusTarget,
					fnUpdate);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	@Override
	protected void onImage(long id, int itemId, String photo) {
		super.onImage(id, itemId, photo);
		// Adds the new photo to the item in RESULT, then redraws so the question's photo count and
		// the save check see it.
		RESULT.putPhoto(itemId, photo, StatusTarget);
		adapter.notifyDataSetChanged();
	}

}
