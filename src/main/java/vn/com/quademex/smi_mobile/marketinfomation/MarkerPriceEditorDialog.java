/*
 * Shows and edits one market-information entry: its stock status, shelf-display count, and tag,
 * gift, discount and promotion data. show() stores the entry before showing the dialog, and
 * onCreate fills the widgets from it. Checkbox and text listeners keep the three panels'
 * visibility in step through updateView. Save and cancel post messages to a Handler. On Save the
 * handler validates, writes into the same entry object, persists it through the market controller
 * and calls CallBack.onDone; on cancel it calls onCancel. The IsOOS, IsDisplay and IsP2P flags of
 * the entry decide which panels can appear at all.
 */
package vn.com.quademex.smi_mobile.marketinfomation;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vn.com.quademex.smi_mobile.R;
import vn.com.quademex.smi_mobile.core.DateTime;
import vn.com.quademex.smi_mobile.marketinfomation.data.MarketInfomationInfo;
import vn.com.quademex.smi_mobile.ui.AppContext;
import vn.com.welrinix.library.core.Helper;

/**
 * The dialog is the listener for all four checkboxes, but it is the TextWatcher for the
 * display-count field only.
 */
public class MarkerPriceEditorDialog extends Dialog implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Both methods are reached only through the handler, and only when a non-null callback was
     * given; onDone receives the same entry object that was edited and saved.
     */
    public interface CallBack {

        public void onDone(MarketInfomationInfo value);

        public void onCancel();
    }

    public static MarkerPriceEditorDialog show(Context context, CallBack callBack) {
        return show(context, callBack, null);
    }

    /**
     * The value is set before show() because show() runs onCreate, which reads value to fill every
     * widget.
     */
    public static MarkerPriceEditorDialog show(Context context, CallBack callBack, MarketInfomationInfo value) {
        MarkerPriceEditorDialog dialog = new MarkerPriceEditorDialog(context, callBack);

        dialog.setValue(value);

        dialog.show();

        return dialog;
    }
    /**
     * cbOOSYes and cbOOSNo work as a pair that maps to SValue 0 and 1. cbNoSell overrides
     * everything on save, and cbIsPromotion mirrors the entry's promotion flag.
     */
    CheckBox cbOOSYes, cbOOSNo, cbNoSell, cbIsPromotion;
    /**
     * The price fields take amounts in thousands: onCreate divides by 1000 to show them, and save
     * multiplies by 1000.
     */
    EditText txtTagPrice, txtStartDate, txtToDate, txtDisplay, txtDownPrice, txtGiftPrice, txtDownPriceDesc, txtGiftDesc;
    TextView txtModel, txtPrice;

    private void setValue(MarketInfomationInfo value) {
        this.value = value;
    }
    View btnClose, btnSave, btnStartDate, btnToDate, panelStockout, panelDisplay, panelPromotion, viewPromotion;
    /**
     * The entry being edited. Date pickers, checkbox handlers and updateView write into it before
     * Save, so cancelling does not undo those writes.
     */
    MarketInfomationInfo value;

    public MarkerPriceEditorDialog(Context context, CallBack callBack) {
        super(context);

        this.callback = callBack;

        // Cancelling posts message 2, so CallBack.onCancel runs from the handler rather than
        // inside this listener.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(2);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");

        setContentView(R.layout.marketinfomation_dialog_editor);

        // Back and outside touches no longer cancel. Close still calls cancel() explicitly, which
        // fires the listener registered in the constructor.
        setCancelable(false);

        cbOOSYes = (CheckBox) findViewById(R.id.cbOOSYes);
        cbOOSNo = (CheckBox) findViewById(R.id.cbOOSNo);
        cbNoSell = (CheckBox) findViewById(R.id.cbNoSell);
        cbIsPromotion = (CheckBox) findViewById(R.id.cbIsPromotion);

        // The boxes are reset before any listeners are attached, so these calls write nothing into
        // value.
        cbOOSYes.setChecked(false);
        cbOOSNo.setChecked(false);
        cbNoSell.setChecked(false);

        // Stock state is restored only for an entry with status 1 and a non-null SValue. 0 ticks
        // Yes and any other number ticks No, matching onCheckedChanged, where No maps to 1 and Yes
        // maps to 0.
        if (value.getStatus() != null && value.getStatus() == 1 && value.getSValue() != null) {
            if (value.getSValue() == 0) {
                cbOOSYes.setChecked(true);
                cbOOSNo.setChecked(false);
            } else {
                cbOOSNo.setChecked(true);
                cbOOSYes.setChecked(false);
            }
        }

        // These listeners are attached after the stock boxes are set. cbIsPromotion is set further
        // down, though, so its listener can still fire from onCreate and copy the tick into the
        // promotion flag.
        cbOOSYes.setOnCheckedChangeListener(this);
        cbOOSNo.setOnCheckedChangeListener(this);
        cbNoSell.setOnCheckedChangeListener(this);
        cbIsPromotion.setOnCheckedChangeListener(this);

        txtDisplay = (EditText) findViewById(R.id.txtDisplay);
        if (value.getDValue() == null) {
            txtDisplay.setText(null);
        } else {
            txtDisplay.setText(String.valueOf(value.getDValue()));
        }
        // The watcher is attached after the initial text is set, so afterTextChanged does not run
        // here, before panelPromotion is assigned below.
        txtDisplay.addTextChangedListener(this);

        panelStockout = findViewById(R.id.panelStockout);
        panelDisplay = findViewById(R.id.panelDisplay);
        panelPromotion = findViewById(R.id.panelPromotion);
        viewPromotion = findViewById(R.id.viewPromotion);

        // This is the initial visibility; updateView at the end of setup recomputes all three
        // panels.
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

        if (!value.IsP2P()) {
            panelPromotion.setVisibility(View.GONE);
        } else {
            panelPromotion.setVisibility(View.VISIBLE);

            // For a display entry, a null or zero display count hides the promotion panel even
            // when IsP2P holds. For example, DValue 0 gives GONE, while 3 leaves it VISIBLE.
            if (value.IsDisplay()) {
                if (value.getDValue() != null && value.getDValue() != 0) {

                } else {
                    panelPromotion.setVisibility(View.GONE);
                }
            }
        }

        txtModel = (TextView) findViewById(R.id.txtModel);
        txtModel.setText(value.getProductCode());

        txtPrice = (TextView) findViewById(R.id.txtPrice);
        // The price is shown in thousands with the fraction kept: a price of 25500 is formatted as
        // 25.5.
        txtPrice.setText("Giá: " + (value.getPrice() != null ? Helper.format(value.getPrice() / 1000.0) : "...") + " ngàn đồng");

        txtTagPrice = (EditText) findViewById(R.id.txtTagPrice);
        txtGiftPrice = (EditText) findViewById(R.id.txtGiftPrice);
        txtDownPrice = (EditText) findViewById(R.id.txtDownPrice);
        txtGiftDesc = (EditText) findViewById(R.id.txtGiftDesc);
        txtDownPriceDesc = (EditText) findViewById(R.id.txtDownPriceDesc);

        txtStartDate = (EditText) findViewById(R.id.txtStartDate);
        txtToDate = (EditText) findViewById(R.id.txtToDate);

        // Gift and discount fields are filled only when a tag price exists; otherwise they keep
        // whatever the layout gives them. A stored tag price of 25000 shows as 25.
        if (value.getTagPrice() != null) {
            txtTagPrice.setText(String.valueOf(value.getTagPrice() / 1000));

            txtGiftDesc.setText(value.getGiftPriceDesc());
            if (value.getGiftPrice() != null) {
                txtGiftPrice.setText(String.valueOf(value.getGiftPrice() / 1000));
            } else {
                txtGiftPrice.setText(null);
            }

            txtDownPriceDesc.setText(value.getDownPriceDesc());
            if (value.getDownPrice() != null) {
                txtDownPrice.setText(String.valueOf(value.getDownPrice() / 1000));
            } else {
                txtDownPrice.setText(null);
            }
        } else {
            txtTagPrice.setText(null);
        }

        // A stored start date ticks the promotion box. Because its listener is already attached, a
        // change of state also runs setPromotion through onCheckedChanged.
        if (value.getPromotionStartDate() != null) {
            cbIsPromotion.setChecked(true);
            // Dates are stored as epoch milliseconds and formatted in the device's default time
            // zone.
            txtStartDate.setText(Format.format(new Date(value.getPromotionStartDate())));
        } else {
            txtStartDate.setText(null);
            cbIsPromotion.setChecked(false);
        }

        if (value.getPromotionToDate() != null) {
            txtToDate.setText(Format.format(new Date(value.getPromotionToDate())));
        } else {
            txtToDate.setText(null);
        }

        updateView();

        btnStartDate = findViewById(R.id.btnStartDate);
        btnStartDate.setOnClickListener(onClick);

        btnToDate = findViewById(R.id.btnToDate);
        btnToDate.setOnClickListener(onClick);

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(onClick);

        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(onClick);

    }

    private final CallBack callback;

    public View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (R.id.btnClose == view.getId()) {
                // cancel() invokes the OnCancelListener, so Close reaches CallBack.onCancel.
                cancel();
            } else if (R.id.btnSave == view.getId()) {
                // Save only posts message 1; all validation and persisting happen in the handler.
                handler.sendEmptyMessage(1);
            } else if (R.id.btnStartDate == view.getId()) {
                showStartDate();
            } else if (R.id.btnToDate == view.getId()) {
                // The end date needs a start date in the entry, either loaded or picked; clearing
                // the start date blocks this button again.
                if (value.getPromotionStartDate() == null) {
                    Toast.makeText(getContext(), "Vui lòng nhập ngày bắt đầu trước.", Toast.LENGTH_SHORT).show();
                } else {
                    showToDate();
                }

            }
        }
    };

    /**
     * The picked date goes into the entry at once, not on Save.
     */
    public DatePickerDialog.OnDateSetListener StartOnDateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            long date = DateTime.getTime(year, month, day);
            SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
            value.setPromotionStartDate(date);

            txtStartDate.setText(Format.format(new Date(date)));
        }
    };
    public DatePickerDialog.OnDateSetListener ToOnDateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            long date = DateTime.getTime(year, month, day);
            SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
            value.setPromotionToDate(date);
            txtToDate.setText(Format.format(new Date(date)));
        }
    };

    /**
     * The picker opens at today's date, not at the stored one. Its neutral Clear button runs
     * startOnClear, which nulls the date.
     */
    public void showStartDate() {
        Calendar cal = java.util.Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(this.getContext(), StartOnDateSet, year, month, day);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", startOnClear);
        dialog.getDatePicker().setCalendarViewShown(false);

        dialog.show();
    }

    /**
     * This mirrors showStartDate for the end date, using ToOnDateSet and toOnClear.
     */
    public void showToDate() {
        Calendar cal = java.util.Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        DatePickerDialog dialog = new DatePickerDialog(this.getContext(), ToOnDateSet, year, month, day);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Clear", toOnClear);
        dialog.getDatePicker().setCalendarViewShown(false);

        dialog.show();
    }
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
     * Each branch detaches the listeners of the boxes it changes, so its own setChecked calls do
     * not re-enter this method.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean b) {
        if (view.getId() == R.id.cbNoSell) {
            cbNoSell.setOnCheckedChangeListener(null);

            // Ticking no-sell clears both stock boxes with their listeners detached, so SValue
            // keeps its last value; the no-sell save path nulls it anyway. Unticking no-sell
            // leaves the stock boxes cleared.
            if (b) {
                cbOOSYes.setOnCheckedChangeListener(null);
                cbOOSNo.setOnCheckedChangeListener(null);
                cbOOSYes.setChecked(false);
                cbOOSNo.setChecked(false);
                cbOOSYes.setOnCheckedChangeListener(this);
                cbOOSNo.setOnCheckedChangeListener(this);
            }

            updateView();

            cbNoSell.setOnCheckedChangeListener(this);
        } else if (view.getId() == R.id.cbIsPromotion) {
            cbIsPromotion.setOnCheckedChangeListener(null);

            // The promotion flag follows the box directly, and updateView then shows or hides
            // viewPromotion.
            value.setPromotion(b);

            updateView();
            cbIsPromotion.setOnCheckedChangeListener(this);
        } else {
            cbOOSNo.setOnCheckedChangeListener(null);
            cbOOSYes.setOnCheckedChangeListener(null);

            // The stock boxes stay complementary. Ticking No unticks Yes, and unticking No ticks
            // Yes. For example, unticking Yes (b false) ticks No, and SValue becomes 1.
            if (view.getId() == R.id.cbOOSNo) {
                cbOOSYes.setChecked(b == true ? false : true);
            } else if (view.getId() == R.id.cbOOSYes) {
                cbOOSNo.setChecked(b == true ? false : true);
            }

            if (cbOOSNo.isChecked()) {
                value.setSValue(1);
            } else if (cbOOSYes.isChecked()) {
                value.setSValue(0);
            }

            cbOOSNo.setOnCheckedChangeListener(this);
            cbOOSYes.setOnCheckedChangeListener(this);

            updateView();
        }
    }

    /**
     * Only the text fields are toggled; checkboxes and buttons keep their state.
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

    // Message 1: validate and save the entry; message 2: the dialog was cancelled
    private Handler handler = new Handler(new Handler.Callback() {
        // The handler is built during field initialisation, so it posts to the looper of the
        // thread constructing the dialog. When callback is null neither message does anything, so
        // nothing is saved.
        @Override
        public boolean handleMessage(Message m) {

            if (MarkerPriceEditorDialog.this.callback != null) {
                if (m.what == 1) {
                    // The no-sell path skips all validation. It wipes every measured field, marks
                    // status 1, business false and the current time, then saves, reports and
                    // dismisses.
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
                        value.setMarketTime(System.currentTimeMillis());

                        AppContext.getMarketController().saveOrUpdate(MarkerPriceEditorDialog.this.value);

                        MarkerPriceEditorDialog.this.callback.onDone(MarkerPriceEditorDialog.this.value);
                        MarkerPriceEditorDialog.this.dismiss();
                        return true;
                    }

                    // Each failed check below shows a toast and returns true, leaving the dialog
                    // open. Any fields already written into the entry before that check stay
                    // changed.
                    value.setBusiness(true);
                    if (value.IsOOS()) {
                        if (cbOOSNo.isChecked()) {
                            value.setSValue(1);
                        } else if (cbOOSYes.isChecked()) {
                            value.setSValue(0);
                        }

                        // Stock must be answered when IsOOS holds; an SValue of 2 is rejected the
                        // same way as null.
                        if (value.getSValue() == null || value.getSValue() == 2) {
                            Toast.makeText(getContext(), "Vui lòng cập nhật TỒN KHO sản phẩm.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        value.setSValue(null);
                    }

                    if (value.IsDisplay()) {
                        try {
                            // An empty or non-numeric count parses to null and is rejected. A
                            // count above 99, such as 120, is rejected too.
                            value.setDValue(Integer.parseInt(txtDisplay.getText().toString()));
                        } catch (Exception ex) {
                            value.setDValue(null);
                        }

                        if (value.getDValue() == null) {
                            Toast.makeText(getContext(), "Vui lòng nhập số kệ trưng bày.", Toast.LENGTH_SHORT).show();
                            return true;
                        } else if (value.getDValue() != null && value.getDValue() > 99) {
                            Toast.makeText(getContext(), "Số kệ trưng bày không quá 99 kệ.", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        value.setDValue(null);
                    }

                    if (value.IsP2P()) {
                        // Price and promotion data are taken only for non-display entries or for
                        // display entries with a nonzero count; otherwise they are cleared,
                        // matching the rule in onCreate.
                        if (!value.IsDisplay() || (value.IsDisplay() && value.getDValue() != null && value.getDValue() != 0)) {

                            try {
                                // Input is in thousands, so typing 25 stores 25000; a parse
                                // failure leaves the tag price null.
                                value.setTagPrice(Integer.parseInt(txtTagPrice.getText().toString()) * 1000);
                            } catch (Exception ex) {
                                value.setTagPrice(null);
                            }

                            if (value.getTagPrice() == null) {
                                Toast.makeText(getContext(), "Vui lòng nhập nhập giá niên yết.", Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (value.getTagPrice() <= 0) {
                                Toast.makeText(getContext(), "Giá bán không thể âm.", Toast.LENGTH_SHORT).show();
                                return true;
                            } else if (value.getPrice() != null && (value.getPrice() + (value.getPrice() * 0.5) < value.getTagPrice() || value.getPrice() - (value.getPrice() * 0.5) > value.getTagPrice())) {
                                Toast.makeText(getContext(), "Giá niêm yết không hợp lệ.", Toast.LENGTH_SHORT).show();
                                return true;
                            }

                            // Gift and discount are optional. Blank or non-numeric input stays
                            // null and skips the checks below.
                            Integer value_giftPrice = null, value_giftDownPrice = null;
                            try {
                                value_giftPrice = Integer.parseInt(txtGiftPrice.getText().toString()) * 1000;
                            } catch (Exception ex) {
                            }

                            value.setGiftPrice(value_giftPrice);
                            value.setGiftPriceDesc(txtGiftDesc.getText().toString());

                            try {
                                value_giftDownPrice = Integer.parseInt(txtDownPrice.getText().toString()) * 1000;
                            } catch (Exception ex) {
                            }

                            value.setDownPrice(value_giftDownPrice);
                            value.setDownPriceDesc(txtDownPriceDesc.getText().toString());

                            if (value.getGiftPrice() != null) {
                                if (value.getGiftPrice() <= 0) {
                                    Toast.makeText(getContext(), "Giá trị GIFT lớn hơn 0.", Toast.LENGTH_SHORT).show();
                                    return true;
                                } else if (value.getGiftPrice() >= (value.getTagPrice() / 2)) {
                                    Toast.makeText(getContext(), "Giá trị GIFT phải nhỏ hơn 1/2 giá niêm yết.", Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            }

                            if (value.getDownPrice() != null) {
                                if (value.getDownPrice() <= 0) {
                                    Toast.makeText(getContext(), "Giá trị GIẢM GIÁ lớn hơn 0.", Toast.LENGTH_SHORT).show();
                                    return true;
                                } else if (value.getDownPrice() >= (value.getTagPrice() / 2)) {
                                    Toast.makeText(getContext(), "Giá trị GIẢM GIÁ phải nhỏ hơn 1/2 giá niêm yết.", Toast.LENGTH_SHORT).show();
                                    return true;
                                }
                            }

                            // A null promotion flag is treated as off.
                            if (value.getPromotion() == null) {
                                value.setPromotion(false);
                            }

                            // When the promotion is on, a start date is required and an end date
                            // is optional. When it is off, any picked dates are dropped.
                            if (value.getPromotion()) {
                                if (value.getPromotionStartDate() == null) {
                                    Toast.makeText(getContext(), "Vui lòng nhập nhập ngày chạy chương trình.", Toast.LENGTH_SHORT).show();
                                    return true;
                                }

                            } else {
                                value.setPromotionStartDate(null);
                                value.setPromotionToDate(null);
                            }
                        } else {
                            // This branch is a display entry with a zero or missing count, so all
                            // price and promotion fields are cleared.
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
                        // Entries without IsP2P never keep price or promotion fields.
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

                    // Status 1 and the timestamp are set only after every check has passed.
                    value.setStatus(1);
                    value.setMarketTime(System.currentTimeMillis());

                    // The entry is saved through the market controller before onDone receives the
                    // same object, and the dialog is dismissed afterwards.
                    AppContext.getMarketController().saveOrUpdate(MarkerPriceEditorDialog.this.value);

                    MarkerPriceEditorDialog.this.callback.onDone(MarkerPriceEditorDialog.this.value);
                    MarkerPriceEditorDialog.this.dismiss();
                } else if (m.what == 2) {
                    MarkerPriceEditorDialog.this.callback.onCancel();
                }
            }
            return false;
        }
    });

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Text that fails to parse counts as 0, and 0 hides the promotion panel. A nonzero count shows
     * it only for P2P entries. DValue itself is not written here; updateView does that.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        int number = 0;
        try {
            number = Integer.parseInt(editable.toString());
        } catch (Exception ex) {
        }

        if (number == 0) {
            panelPromotion.setVisibility(View.GONE);
        } else {
            if (value.IsP2P()) {
                panelPromotion.setVisibility(View.VISIBLE);
            } else {
                panelPromotion.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Recomputes all panel visibility. As a side effect it re-parses the display count into DValue
     * for display entries. It runs from onCreate and from every checkbox change, but not from the
     * text watcher.
     */
    public void updateView() {
        if (value == null) {
            return;
        }

        // No-sell hides all three panels and returns before any value is written.
        if (cbNoSell.isChecked()) {
            panelStockout.setVisibility(View.GONE);
            panelDisplay.setVisibility(View.GONE);
            panelPromotion.setVisibility(View.GONE);

            return;
        }

        if (!value.IsOOS()) {
            panelStockout.setVisibility(View.GONE);
        } else {
            panelStockout.setVisibility(View.VISIBLE);
        }

        if (!value.IsDisplay()) {
            panelDisplay.setVisibility(View.GONE);
        } else {
            try {
                value.setDValue(Integer.parseInt(txtDisplay.getText().toString()));
            } catch (Exception ex) {
                value.setDValue(null);
            }

            panelDisplay.setVisibility(View.VISIBLE);
        }

        if (!value.IsP2P()) {
            panelPromotion.setVisibility(View.GONE);
        } else {
            // notDisplay() is checked after DValue has been refreshed from the text field just
            // above.
            if (value.IsDisplay() && value.notDisplay()) {
                panelPromotion.setVisibility(View.GONE);
            } else {
                panelPromotion.setVisibility(View.VISIBLE);

                // INVISIBLE keeps viewPromotion's space in the layout, so the panel does not shift
                // when the promotion is toggled.
                boolean isPromotion = value.getPromotion() != null && value.getPromotion();

                if (isPromotion) {
                    viewPromotion.setVisibility(View.VISIBLE);
                } else {
                    viewPromotion.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
