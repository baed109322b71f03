/*
 * Shows an editor for one MarketInfomationInfo record: a stock state, a display count, and list,
 * gift and discount prices with promotion dates. It validates the input, then hands the record to
 * the market controller's saveOrUpdate. The static show method injects the record and category
 * before showing, because onCreate reads both to fill the views and the reason spinner. While the
 * user edits, checkbox and text listeners change the record and call updateView to toggle panels.
 * Save and cancel run through a Handler: message 1 validates, saves, calls onDone and dismisses,
 * and message 2 calls onCancel.
 */
package vn.com.quademex.smi_mobile.marketinfomationV2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.marketinfomationV2.data.OOSReasonInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.quademex.smi_mobile.ui.DDLAdapter;
import vn.com.quademex.smi_mobile.ui.ListViewItem;
import vn.com.welrinix.library.core.Helper;

public class MarkerPriceEditorDialog extends Dialog implements
		CompoundButton.OnCheckedChangeListener, TextWatcher {

	public static MarkerPriceEditorDialog show(Context context,
			CallBack callback) {
		return show(context, callback, null, null);
	}

	/**
	 * The record and category are stored before dialog.show() because the first show() runs
	 * onCreate, which reads value to fill the form and Category to load the reasons. The same
	 * record object is edited in place and handed back through onDone.
	 */
	public static MarkerPriceEditorDialog show(Context context,
			CallBack callback, MarketInfomationInfo value, String Category) {
		MarkerPriceEditorDialog dialog = new MarkerPriceEditorDialog(context,
				callback);
		dialog.setValue(value);
		dialog.setCategory(Category);
		dialog.show();
		return dialog;
	}

	private void setValue(MarketInfomationInfo value) {
		this.value = value;
	}

	private void setCategory(String Category) {
		this.Category = Category;
	}

	/**
	 * When null, the handler skips both messages, so Save neither validates nor saves and cancel
	 * reports nothing.
	 */
	private final CallBack callback;

	public MarkerPriceEditorDialog(Context context, CallBack callback) {
		super(context);
		this.callback = callback;
		// Cancellation goes through the handler as message 2, so callback.onCancel runs later from
		// the message queue rather than inside the cancel event.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(2);
			}
		});
	}

	TextView txtPrice;
	TextView txtModel;
	CheckBox cbOOSYes, cbOOSYes1, cbOOSNo, cbNoSell, cbIsPromotion;
	RelativeLayout layout_oos;
	LinearLayout layout_nocell;
	/**
	 * Set by show() and read only by LoadOOSReason to fetch the reason list.
	 */
	String Category;
	Spinner sp_oos_reason;
	EditText txtTagPrice, txtGiftPrice, txtGiftDesc, txtDownPrice,
			txtDownPriceDesc, txtDisplay;
	EditText txtStartDate, txtToDate;
	View btnStartDate, btnToDate, btnSave, btnClose;
	MarketInfomationInfo value;
	View panelStockout, panelDisplay, panelPromotion, viewPromotion;
	
	/**
	 * The Handler is created during construction, so it posts to the looper of the thread that
	 * built the dialog. Messages come from the Save button (1) and the cancel listener (2).
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (callback != null) {
				// Each early return true leaves the dialog open after a toast. Only reaching the
				// end saves the record, calls onDone and dismisses.
				if (msg.what == 1) {
					// With no-sell checked, every measured field is cleared and the record is
					// marked not in business, then saved without any validation.
					if (cbNoSell.isChecked()) {
						value.setSValue(null);
						value.setDValue(null);
						value.setPromotionStartDate(null);
						value.setPromotionToDate(null);
						value.setPromotion(null);
						value.setTagPrice(null);
						value.setGiftPrice(null);
						value.setGiftPriceDesc(null);
						value.setDownPrice(null);
						value.setDownPriceDesc(null);
						value.setNote(null);
						value.setStatus(1);
						value.setBusiness(false);
						value.setReasonId(null);
						layout_oos.setVisibility(View.GONE);
						value.setMarketTime(System.currentTimeMillis());
						AppContext.getMarketController().saveOrUpdate(value);
						callback.onDone(value);
						dismiss();
						return true;
					}

					value.setBusiness(true);

					// The checkbox order decides the stock value: No gives 1, Yes gives 0 and Yes1
					// gives -1. If none is checked, the previous sValue is kept, and a null or 2
					// value blocks saving.
					if (value.IsOOS()) {
						if (cbOOSNo.isChecked()) {
							value.setSValue(1);
						} else if (cbOOSYes.isChecked()) {
							value.setSValue(0);
						} else if (cbOOSYes1.isChecked()) {
							value.setSValue(-1);
						}
						if (value.getSValue() == null
								|| value.getSValue() == 2) {
							Toast.makeText(
									getContext(),
									"Vui lòng cập nhật TỒN KHO sản phẩm."
											+ (value.getSValue() == null ? "no"
													: value.getSValue()),
									Toast.LENGTH_SHORT).show();
							return true;
						}
					} else {
						value.setSValue(null);
					}

					// Empty or non-numeric display text parses to null and blocks saving. For
					// example, "0" on a record with model type "C", category "DA" and no chosen
					// reason is rejected, "100" fails the 99 limit, and "99" passes.
					if (value.IsDisplay()) {
						try {
							value.setDValue(Integer.parseInt(txtDisplay
									.getText().toString()));
						} catch (Exception e) {
							value.setDValue(null);
						}
						if (value.getDValue() == null) {
							Toast.makeText(getContext(),
									"Vui lòng nhập số kệ trưng bày.",
									Toast.LENGTH_SHORT).show();
							return true;
						} else if (value.getDValue() != null
								&& value.getDValue() == 0
								&& value.getModelType() != null
								&& value.getCategory() != null
								&& value.getModelType().equals("C")
								&& value.getCategory().equals("DA")
								&& (value.getReasonId() == null || value
										.getReasonId() == 0)) {
							Toast.makeText(getContext(),
									"Số lượng trưng bày bằng 0 vui lòng chọn lý do",
									Toast.LENGTH_SHORT).show();
							return true;
						}
						if (value.getDValue() != null
								&& value.getDValue() > 99) {
							Toast.makeText(getContext(),
									"Số kệ trưng bày không quá 99 kệ.",
									Toast.LENGTH_SHORT).show();
							return true;
						}
					} else {
						value.setDValue(null);
					}

					// Prices are validated only when the display check does not apply or the
					// display count is non-zero. A zero count takes the else branch, which clears
					// every price and promotion field.
					if (value.IsP2P()) {
						if (!value.IsDisplay()
								|| (value.IsDisplay() && value.getDValue() != null && value
										.getDValue() != 0)) {
							try {
								// Prices are typed in thousands and stored multiplied by 1000, so
								// typing "120" stores 120000.
								value.setTagPrice(Integer.parseInt(txtTagPrice
										.getText().toString()) * 1000);
							} catch (Exception e) {
								value.setTagPrice(null);
							}
							if (value.getTagPrice() == null) {
								Toast.makeText(getContext(),
										"Vui lòng nhập nhập giá niên yết.",
										Toast.LENGTH_SHORT).show();
								return true;
							}
							if (value.getTagPrice() <= 0) {
								Toast.makeText(getContext(),
										"Giá bán không thể âm.",
										Toast.LENGTH_SHORT).show();
								return true;
							}
							// tag price must stay within 50% of the reference price
							if(value.getPrice()!=null && ((value.getPrice() + (value.getPrice() * 0.5)) < value.getTagPrice()
									|| (value.getPrice() - (value.getPrice() * 0.5)) > value.getTagPrice())) {
								// Example: with price 100000 the accepted tag prices run from
								// 50000 to 150000 inclusive, so typing 151 (151000) is rejected.
								Toast.makeText(getContext(),
										"Giá niêm yết không hợp lệ.",
										Toast.LENGTH_SHORT).show();
								return true;
							}
							// Gift and discount are optional: an empty or non-numeric field leaves
							// number null, which skips their checks below.
							Integer number = null;
							try {
								number = Integer.parseInt(txtGiftPrice
										.getText().toString()) * 1000;
							} catch (Exception e) {
							}
							value.setGiftPrice(number);
							value.setGiftPriceDesc(txtGiftDesc.getText().toString());
							number = null;
							try {
								number = Integer.parseInt(txtDownPrice
										.getText().toString()) * 1000;
							} catch (Exception e) {
							}
							value.setDownPrice(number);
							value.setDownPriceDesc(txtDownPriceDesc.getText()
									.toString());
							// Example: tagPrice 120000 gives a limit of 60000 by integer division,
							// so a gift entry of 59 (59000) passes and 60 fails. The discount
							// follows the same rule.
							if (value.getGiftPrice() != null) {
								if (value.getGiftPrice() <= 0) {
									Toast.makeText(getContext(),
											"Giá trị GIFT lớn hơn 0.",
											Toast.LENGTH_SHORT).show();
									return true;
								}
								if (value.getGiftPrice() >= value.getTagPrice()/2) {
									Toast.makeText(getContext(),
											"Giá trị GIFT phải nhỏ hơn 1/2 giá niêm yết.",
											Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							if (value.getDownPrice() != null) {
								if (value.getDownPrice() <= 0) {
									Toast.makeText(getContext(),
											"Giá trị GIẢM GIÁ lớn hơn 0.",
											Toast.LENGTH_SHORT).show();
									return true;
								}
								if (value.getDownPrice() >= value.getTagPrice()/2) {
									Toast.makeText(getContext(),
											"Giá trị GIẢM GIÁ phải nhỏ hơn 1/2 giá niêm yết.",
											Toast.LENGTH_SHORT).show();
									return true;
								}
							}

							// A promotion flag that was never toggled counts as false, which also
							// clears any leftover dates. A checked promotion needs a start date;
							// the end date stays optional.
							if (value.getPromotion() == null) {
								value.setPromotion(false);
							}

							if (value.getPromotion()
									&& value.getPromotionStartDate() == null) {
								Toast.makeText(getContext(),
										"Vui lòng nhập nhập ngày chạy chương trình.",
										Toast.LENGTH_SHORT).show();
								return true;
							}

							if (!value.getPromotion()) {
								value.setPromotionStartDate(null);
								value.setPromotionToDate(null);
							}
						} else {
							value.setPromotionStartDate(null);
							value.setPromotionToDate(null);
							value.setPromotion(null);
							value.setTagPrice(null);
							value.setGiftPrice(null);
							value.setGiftPriceDesc(null);
							value.setDownPrice(null);
							value.setDownPriceDesc(null);
							value.setNote(null);
						}
					} else {
						value.setPromotionStartDate(null);
						value.setPromotionToDate(null);
						value.setPromotion(null);
						value.setTagPrice(null);
						value.setGiftPrice(null);
						value.setGiftPriceDesc(null);
						value.setDownPrice(null);
						value.setDownPriceDesc(null);
						value.setNote(null);
					}

					// Status 1 and the current time are stamped on every save that passes
					// validation, before the record goes to the controller.
					value.setStatus(1);
					value.setMarketTime(System.currentTimeMillis());
					AppContext.getMarketController().saveOrUpdate(value);
					callback.onDone(value);
					dismiss();
				} else if (msg.what == 2) {
					callback.onCancel();
				}
			}
			return false;
		}
	});

	/**
	 * Close calls dismiss(), which does not fire the cancel listener, so callback.onCancel is not
	 * reached from this button. Save leaves all its work to the handler.
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (R.id.btnClose == view.getId()) {
				dismiss();
			} else if (R.id.btnSave == view.getId()) {
				handler.sendEmptyMessage(1);
			} else if (R.id.btnStartDate == view.getId()) {
				showStartDate();
			} else if (R.id.btnToDate == view.getId()) {
				// The end-date picker opens only after a start date has been stored on the record.
				if (value.getPromotionStartDate() == null) {
					Toast.makeText(getContext(),
							"Vui lòng nhập ngày bắt đầu trước.",
							Toast.LENGTH_SHORT).show();
				} else
					showToDate();
			}
		}
	};
	/**
	 * Both date listeners pass the picker's year, zero-based month and day to DateTime.getTime.
	 * They store the resulting millis on the record and show them as yyyy-MM-dd.
	 */
	public DatePickerDialog.OnDateSetListener StartOnDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			long stime = DateTime.getTime(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			value.setPromotionStartDate(stime);
			txtStartDate.setText(sdf.format(new Date(stime)));
		}
	};
	public DatePickerDialog.OnDateSetListener ToOnDateSet = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			long stime = DateTime.getTime(year, monthOfYear, dayOfMonth);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			value.setPromotionToDate(stime);
			txtToDate.setText(sdf.format(new Date(stime)));
		}
	};
	/**
	 * Wired to the pickers' neutral Clear button. It clears only the record field and the text,
	 * not the promotion checkbox.
	 */
	public DialogInterface.OnClickListener toOnClear = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			value.setPromotionToDate(null);
			txtToDate.setText(null);
		}
	};
	public DialogInterface.OnClickListener startOnClear = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			value.setPromotionStartDate(null);
			txtStartDate.setText(null);

		}
	};
	
	/**
	 * The reasons loaded for Category fill spinner positions 1 onward in list order, which
	 * onCreate relies on when restoring a saved reason.
	 */
	List<OOSReasonInfo> _listoos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		setContentView(R.layout.marketinfomation_dialog_editor);
		// With back-key cancel disabled, the constructor's cancel listener fires only on an
		// explicit cancel() call.
		setCancelable(false);

		cbOOSYes = (CheckBox) findViewById(R.id.cbOOSYes);
		cbOOSYes1 = (CheckBox) findViewById(R.id.cbOOSYes1);
		cbOOSNo = (CheckBox) findViewById(R.id.cbOOSNo);
		cbNoSell = (CheckBox) findViewById(R.id.cbNoSell);
		cbIsPromotion = (CheckBox) findViewById(R.id.cbIsPromotion);
		layout_oos = (RelativeLayout) findViewById(R.id.layout_oos);
		sp_oos_reason = (Spinner) findViewById(R.id.sp_oos_reason);
		layout_nocell = (LinearLayout) findViewById(R.id.layout_nocell);

		// All stock boxes start unchecked before their listeners are attached, so the restore
		// below does not trigger onCheckedChanged.
		cbOOSYes.setChecked(false);
		cbOOSYes1.setChecked(false);
		cbOOSNo.setChecked(false);
		cbNoSell.setChecked(false);
		
		// Loaded before the restore below, which searches _listoos to position the spinner.
		LoadOOSReason(sp_oos_reason);

		
		Log.d("ESSSS",value.toJSON().toString());
		// Restores the stock boxes from sValue with the same 0, 1 and -1 mapping the save uses.
		// Any other value leaves all three unchecked.
		if (value.getSValue() != null) {
			if (value.getSValue() == 0) {
				cbOOSYes.setChecked(true);
				cbOOSNo.setChecked(false);
				cbOOSYes1.setChecked(false);
			} else if (value.getSValue() == 1) {
				cbOOSNo.setChecked(true);
				cbOOSYes.setChecked(false);
				cbOOSYes1.setChecked(false);
			} else if (value.getSValue() == -1) {
				cbOOSYes1.setChecked(true);
				cbOOSNo.setChecked(false);
				cbOOSYes.setChecked(false);
			}
		}

		cbOOSYes.setOnCheckedChangeListener(this);
		cbOOSYes1.setOnCheckedChangeListener(this);
		cbOOSNo.setOnCheckedChangeListener(this);
		cbNoSell.setOnCheckedChangeListener(this);
		cbIsPromotion.setOnCheckedChangeListener(this);

		txtDisplay = (EditText) findViewById(R.id.txtDisplay);
		
		// The third stock option appears only for category "DA".
		if(!(value.getCategory() != null && value.getCategory().equals("DA")))
		{
			cbOOSYes1.setVisibility(View.GONE);
		}
		else
		{
			cbOOSYes1.setVisibility(View.VISIBLE);
		}
		
		// layout_nocell is hidden only for model type "C" with category "DA". If either field is
		// null the reason row is shown here, though the display check below may hide it again.
		if (value.getModelType() != null && value.getCategory() != null) {
			if (!value.getModelType().equals("C")
					|| !value.getCategory().equals("DA")) {
				layout_nocell.setVisibility(View.VISIBLE);
			} else {
				layout_nocell.setVisibility(View.GONE);
			}
		} else {
			layout_oos.setVisibility(View.VISIBLE);
		}
		// The reason row stays visible only for a saved display count of 0 on a "C"/"DA" record,
		// and there the no-sell box is also disabled. For example, a saved reason at list index 2
		// selects spinner position 3.
		if (value.getDValue() == null) {
			txtDisplay.setText(null);
			layout_oos.setVisibility(View.GONE);
		} else {
			if (value.getDValue() == 0) {
				if (value.getModelType() != null && value.getCategory() != null) {
					if (value.getModelType().equals("C")
							&& value.getCategory().equals("DA")) {
						layout_nocell.setVisibility(View.GONE);
						cbNoSell.setEnabled(false);
						layout_oos.setVisibility(View.VISIBLE);
						if (value.getReasonId() != null) {
							// spinner position 0 is the placeholder item
							int position = 1;
							for(int j=0;j<_listoos.size();j++)
								if(_listoos.get(j).getReasonId()==value.getReasonId().intValue())
									break;
								else
									position++;
							sp_oos_reason.setSelection(position);
						} else {
							sp_oos_reason.setSelection(0);
						}
					} else {
						layout_oos.setVisibility(View.GONE);
					}
				} else {
					layout_oos.setVisibility(View.GONE);
				}
			} else {
				layout_oos.setVisibility(View.GONE);
			}
			txtDisplay.setText(String.valueOf(value.getDValue()));
		}
		// The watcher is added after setText, so restoring the saved count does not run
		// afterTextChanged.
		txtDisplay.addTextChangedListener(this);
		panelStockout = findViewById(R.id.panelStockout);
		panelDisplay = findViewById(R.id.panelDisplay);
		panelPromotion = findViewById(R.id.panelPromotion);
		viewPromotion = findViewById(R.id.viewPromotion);

		if (!value.IsOOS()) {
			panelStockout.setVisibility(View.GONE);
		} else {
			panelStockout.setVisibility(View.VISIBLE);
		}

		if (!value.IsDisplay()) {
			panelDisplay.setVisibility(View.GONE);
		} else {
			panelDisplay.setVisibility(View.VISIBLE);
		}

		// Follows the save rule: the price panel is hidden when the display check applies and the
		// count is null or 0.
		if (!value.IsP2P()) {
			panelPromotion.setVisibility(View.GONE);
		} else {
			panelPromotion.setVisibility(View.VISIBLE);
			if (value.IsDisplay()
					&& (value.getDValue() == null || value.getDValue() == 0)) {
				panelPromotion.setVisibility(View.GONE);
			}
		}
		txtModel = (TextView) findViewById(R.id.txtModel);
		txtModel.setText(value.getProductCode());
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		// The stored price is divided by 1000.00 before Helper.format, so 125500 becomes 125.5.
		txtPrice.setText("Giá: "
				+ (value.getPrice() != null ? Helper.format((value.getPrice() / 1000.00))
						: "...") + " ngàn đồng");
		txtTagPrice = (EditText) findViewById(R.id.txtTagPrice);
		txtGiftPrice = (EditText) findViewById(R.id.txtGiftPrice);
		txtDownPrice = (EditText) findViewById(R.id.txtDownPrice);
		txtGiftDesc = (EditText) findViewById(R.id.txtGiftDesc);
		txtDownPriceDesc = (EditText) findViewById(R.id.txtDownPriceDesc);
		txtStartDate = (EditText) findViewById(R.id.txtStartDate);
		txtToDate = (EditText) findViewById(R.id.txtToDate);
		// The gift and discount fields are filled only when a tag price exists. Integer division
		// by 1000 drops any remainder, so 120500 shows as 120.
		if (value.getTagPrice() != null) {
			txtTagPrice.setText(String.valueOf(value.getTagPrice() / 1000));
			txtGiftDesc.setText(value.getGiftPriceDesc());
			if (value.getGiftPrice() != null) {
				txtGiftPrice.setText(String.valueOf(value.getGiftPrice() / 1000));
			} else
				txtGiftPrice.setText(null);
			txtDownPriceDesc.setText(value.getDownPriceDesc());
			if (value.getDownPrice() != null) {
				txtDownPrice.setText(String.valueOf(value.getDownPrice() / 1000));
			} else
				txtDownPrice.setText(null);
		} else
			txtTagPrice.setText(null);
		// A saved start date marks the promotion as on. The checkbox listener is already attached,
		// so setChecked(true) runs onCheckedChanged, which sets the record's promotion flag.
		if (value.getPromotionStartDate() != null) {
			cbIsPromotion.setChecked(true);
			txtStartDate.setText(sdf.format(new Date(value
					.getPromotionStartDate())));
		} else {
			txtStartDate.setText(null);
			cbIsPromotion.setChecked(false);
		}

		if (value.getPromotionToDate() != null) {
			txtToDate.setText(sdf.format(new Date(value.getPromotionToDate())));
		} else
			txtToDate.setText(null);
		// Runs once before the buttons are wired so the panels match the restored state. It also
		// re-reads txtDisplay into dValue.
		updateView();
		btnStartDate = findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(onClick);
		btnToDate = findViewById(R.id.btnToDate);
		btnToDate.setOnClickListener(onClick);
		btnSave = findViewById(R.id.btnSave);
		btnSave.setOnClickListener(onClick);
		btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(onClick);
		// The spinner keeps this object alive by holding it as both its item-selected and its
		// touch listener.
		new SpinnerItemSelected(sp_oos_reason);
	}
	
	/**
	 * A placeholder with key "0" is added first, so the reasons start at spinner position 1. With
	 * a null or empty list, no adapter is created.
	 */
	private void LoadOOSReason(Spinner spinner) {
		 
		_listoos = AppContext.getMarketController().getListOOSReason(Category);
		
		
		if (_listoos != null && _listoos.size() > 0) {
			DDLAdapter adapter = DDLAdapter.create(getContext(), spinner,
					new ArrayList<ListViewItem>());

			adapter.addItem("0", "Chọn lý do", null);
			for (OOSReasonInfo item : _listoos) {
				adapter.addItem(item.getReasonId() + "", item.getDetails(),
						item);
			}
		}
	}

	/**
	 * Both pickers open on today's date rather than the saved one, and add a neutral Clear button
	 * that nulls the stored date.
	 */
	public void showStartDate() {
		Calendar mCal = Calendar.getInstance();
		int mYear = mCal.get(Calendar.YEAR);
		int mMonth = mCal.get(Calendar.MONTH);
		int mDay = mCal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dlgD = new DatePickerDialog(getContext(),
				StartOnDateSet, mYear, mMonth, mDay);
		
		dlgD.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", startOnClear);
		((DatePicker) dlgD.getDatePicker()).setCalendarViewShown(false);
		dlgD.show();
	}

	public void showToDate() {
		Calendar mCal = Calendar.getInstance();
		int mYear = mCal.get(Calendar.YEAR);
		int mMonth = mCal.get(Calendar.MONTH);
		int mDay = mCal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dlgD = new DatePickerDialog(getContext(), ToOnDateSet,
				mYear, mMonth, mDay);
		dlgD.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", toOnClear);
		((DatePicker) dlgD.getDatePicker()).setCalendarViewShown(false);
		dlgD.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking no-sell clears the stock boxes. Those boxes keep their listeners, so each one
		// that changes from checked to unchecked runs the stock branch below.
		if (buttonView.getId() == R.id.cbNoSell) {
			cbNoSell.setOnCheckedChangeListener(null);
			if (isChecked) {
				cbOOSYes.setChecked(false);
				cbOOSYes1.setChecked(false);
				cbOOSNo.setChecked(false);
			}
			updateView();
			cbNoSell.setOnCheckedChangeListener(this);
		} else if (buttonView.getId() == R.id.cbIsPromotion) {
			cbIsPromotion.setOnCheckedChangeListener(null);
			value.setPromotion(isChecked);
			updateView();
			cbIsPromotion.setOnCheckedChangeListener(this);
		} else {
			cbOOSNo.setOnCheckedChangeListener(null);
			cbOOSYes.setOnCheckedChangeListener(null);
			cbOOSYes1.setOnCheckedChangeListener(null);
			if (buttonView.getId() == R.id.cbOOSNo) {
				cbOOSYes.setChecked(false);
				cbOOSYes1.setChecked(false);
			} else if (buttonView.getId() == R.id.cbOOSYes) {
				cbOOSNo.setChecked(false);
				cbOOSYes1.setChecked(false);
			}
			else if (buttonView.getId() == R.id.cbOOSYes1) {
				cbOOSNo.setChecked(false);
				cbOOSYes.setChecked(false);
			}
			if(cbOOSNo.isChecked())
				value.setSValue(1);
			else if(cbOOSYes.isChecked())
				value.setSValue(0);
			else if(cbOOSYes1.isChecked())
				value.setSValue(-1);
			cbOOSNo.setOnCheckedChangeListener(this);
			cbOOSYes.setOnCheckedChangeListener(this);
			cbOOSYes1.setOnCheckedChangeListener(this);
			updateView();
		}

	}

	/**
	 * Toggles only the text inputs; the checkboxes, spinner and buttons are not touched.
	 */
	public void setEnabled(boolean enabled) {
		txtTagPrice.setEnabled(enabled);
		txtStartDate.setEnabled(enabled);
		txtToDate.setEnabled(enabled);
		txtDownPrice.setEnabled(enabled);
		txtDownPriceDesc.setEnabled(enabled);
		txtGiftPrice.setEnabled(enabled);
		txtGiftDesc.setEnabled(enabled);
		txtDisplay.setEnabled(enabled);
	}

	/**
	 * Empty or non-numeric text counts as 0. Zero hides the price panel and, for "C"/"DA" records,
	 * shows the reason row. A non-zero count drops any chosen reason, resets the spinner to its
	 * placeholder and shows the price panel only for P2P records.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		int count = 0;
		try {
			count = Integer.parseInt(s.toString());
		} catch (Exception e) {
		}
		if (count == 0) {
			if (value.getModelType() != null && value.getCategory() != null) {
				if (value.getModelType().equals("C")
						&& value.getCategory().equals("DA")) {
					layout_oos.setVisibility(View.VISIBLE);
				}
			} else {
				layout_oos.setVisibility(View.GONE);
			}
			panelPromotion.setVisibility(View.GONE);
		} else
			try {
				value.setReasonId(null);
				if (value.getModelType() != null && value.getCategory() != null) {
					if (value.getModelType().equals("C")
							&& value.getCategory().equals("DA")) {
						layout_oos.setVisibility(View.GONE);
						sp_oos_reason.setSelection(0);
					}
				}
				layout_oos.setVisibility(View.GONE);
				if (value.IsP2P()) {
					panelPromotion.setVisibility(View.VISIBLE);
				} else {
					panelPromotion.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Recomputes panel visibility from the no-sell box and the record's flags. Whenever the
	 * display check applies, it also parses txtDisplay into dValue, so callers see the typed count
	 * on the record.
	 */
	public void updateView() {
		if (value == null)
			return;
		if (cbNoSell.isChecked()) {
			panelStockout.setVisibility(View.GONE);
			panelDisplay.setVisibility(View.GONE);
			panelPromotion.setVisibility(View.GONE);
		} else {
			if (!value.IsOOS()) {
				panelStockout.setVisibility(View.GONE);
			} else {
				panelStockout.setVisibility(View.VISIBLE);
			}
			if (!value.IsDisplay()) {
				panelDisplay.setVisibility(View.GONE);
			} else {
				try {
					value.setDValue(Integer.parseInt(txtDisplay.getText()
							.toString()));
				} catch (Exception e) {
					value.setDValue(null);
				}
				panelDisplay.setVisibility(View.VISIBLE);
			}

			if (!value.IsP2P()) {
				panelPromotion.setVisibility(View.GONE);
			} else {
				// The price panel hides when notDisplay() reports true. Otherwise the inner
				// promotion view follows the promotion flag, and INVISIBLE keeps its layout space.
				if (value.IsDisplay() && value.notDisplay()) {
					panelPromotion.setVisibility(View.GONE);
				} else {
					panelPromotion.setVisibility(View.VISIBLE);
					if (value.getPromotion() != null && value.getPromotion())
						viewPromotion.setVisibility(View.VISIBLE);
					else
						viewPromotion.setVisibility(View.INVISIBLE);
				}
			}
		}

	}

	/**
	 * onDone receives the same record after it has been passed to saveOrUpdate; onCancel runs when
	 * the dialog is cancelled.
	 */
	public interface CallBack {
		void onDone(MarketInfomationInfo value);

		void onCancel();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Tracks whether the user touched the spinner, so only touch-driven selections write reasonId.
	 * Programmatic setSelection calls in onCreate and afterTextChanged are ignored.
	 */
	public class SpinnerItemSelected implements
			android.widget.AdapterView.OnItemSelectedListener,
			android.view.View.OnTouchListener {

		private Spinner spinner = null;
		private boolean isTouch = false;

		public SpinnerItemSelected(Spinner spinner) {
			this.spinner = spinner;
			this.spinner.setOnItemSelectedListener(this);
			this.spinner.setOnTouchListener(this);

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isTouch = true;
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (isTouch) {
				final ListViewItem item = (ListViewItem) parent
						.getSelectedItem();
				// Keys come from LoadOOSReason: "0" is the placeholder and clears the reason, and
				// any other key is the reason id. Resetting the flag stops later programmatic
				// selections from being taken as user picks.
				final int reasonId = Integer.parseInt(item.getKey());

				if (reasonId == 0)
					value.setReasonId(null);
				else
					value.setReasonId(reasonId);
				isTouch = false;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}
}
