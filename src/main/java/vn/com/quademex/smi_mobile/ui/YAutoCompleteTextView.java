/*
 * An AutoCompleteTextView that registers itself as its own text, focus and item-click listener. It
 * forwards those events to optional callbacks as the view id plus the trimmed text or the clicked
 * item. While the field has focus and a clear icon has been set, the icon is shown at the end of
 * the field, and tapping it empties the text. Text and focus callbacks fire only when the view has
 * an id. Text callbacks also need the field to have focus, so a setText while the field is
 * unfocused notifies nobody.
 */
package vn.com.quademex.smi_mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * Custom view cho AutoCompleteTextView
 */
@SuppressWarnings("all")
@SuppressLint("AppCompatCustomView")
public class YAutoCompleteTextView extends AutoCompleteTextView implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemClickListener {
    private Context _context;
    private Drawable drawable;
    private boolean isShow = true;

    public YAutoCompleteTextView(Context context) {
        super(context);
        this._context = context;
        this.init();
    }

    public YAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        this.init();
    }

    public YAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this._context = context;
        this.init();
    }

    /**
     * These registrations make the view its own focus and item-click listener. Calling
     * setOnFocusChangeListener or setOnItemClickListener later replaces them, and the clear icon
     * and the item callback stop working. Use setOnFocusChangedListener and
     * setOnItemClickListenerY instead.
     */
    public void init() {
        this.addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
        this.setOnItemClickListener(this);
    }

    //<editor-fold desc="Implement of TextWatcher">
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (this.hasFocus() && this.getId() != -1
                && this._onBeforeTextChanged != null) {
            this._onBeforeTextChanged.beforeTextChanged(this.getId(), s.toString().trim());
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.hasFocus() && this.getId() != -1
                && this._onTextChanged != null) {
            this._onTextChanged.textChanged(this.getId(), s.toString().trim());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.hasFocus() && this.getId() != -1
                && this._onAfterTextChanged != null) {
            this._onAfterTextChanged.afterTextChanged(this.getId(), s.toString().trim());
        }

    }
    //</editor-fold>

    //<editor-fold desc="Implement of OnFocusChangeListener">
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A view without an id gets neither the icon nor the focus callback. Gaining focus places
        // the icon only when one has been set. Losing focus, or having the icon disabled, clears
        // all four compound drawables and removes the touch listener.
        if (v.getId() != -1) {
            if (this.isShow) {
                if (hasFocus) {
                    if (this.drawable != null) {
                        this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                this.drawable, null);
                        this.setOnTouchListener(this);
                    }
                } else {
                    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    this.setOnTouchListener(null);

                }
            } else {
                this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                this.setOnTouchListener(null);
            }

            if (this._onFocusChanged != null) {
                this._onFocusChanged.onFocusChanged(v, hasFocus);
            }
        }

    }
    //</editor-fold>

    //<editor-fold desc="Implement of OnTouchListener">
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.hasFocus() || !this.isShow
                || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        } else if (event.getX() >= (this.getWidth() - this
                .getCompoundDrawables()[2]
                .getBounds().width())) {
            this.setText("");
            return true;
        } else {
            return false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="Implement of OnItemClickListener">
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked object is fetched from the adapter by position and passed on with the row
        // view and the position.
        Object obj = this.getAdapter().getItem(position);
        if (this._onItemClickListener != null) {
            this._onItemClickListener.onItemClickListener(view, obj, position);
        }

    }
    //</editor-fold>

    //<editor-fold desc="Declare callback">
    public void setOnItemClickListenerY(OnItemClickListener onItemClickListener) {
        this._onItemClickListener = onItemClickListener;
    }

    public void setOnFocusChangedListener(OnFocusChanged onFocusChanged) {
        this._onFocusChanged = onFocusChanged;
    }

    public void setOnAfterTextChangedListener(OnAfterTextChanged onAfterTextChanged) {
        this._onAfterTextChanged = onAfterTextChanged;
    }

    public void setOnBeforeTextChanged(OnBeforeTextChanged onBeforeTextChanged) {
        this._onBeforeTextChanged = onBeforeTextChanged;
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this._onTextChanged = onTextChanged;
    }
    //</editor-fold>

    //<editor-fold desc="Callback declare">
    public interface OnItemClickListener {
        void onItemClickListener(View view, Object obj, int position);
    }

    private OnItemClickListener _onItemClickListener;

    public interface OnFocusChanged {
        void onFocusChanged(View v, boolean isShow);
    }

    private OnFocusChanged _onFocusChanged;

    public interface OnAfterTextChanged {
        void afterTextChanged(int id, String data);
    }

    private OnAfterTextChanged _onAfterTextChanged;

    public interface OnBeforeTextChanged {
        void beforeTextChanged(int id, String data);
    }

    private OnBeforeTextChanged _onBeforeTextChanged;

    public interface OnTextChanged {
        void textChanged(int id, String data);
    }

    private OnTextChanged _onTextChanged;
    //</editor-fold>

    public void isHideDrawer(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Set lại icon đóng
     */
    @SuppressWarnings("deprecation")
    public void setDrawable(int resId) {
        // Loads the icon once. It is shown at the next focus gain, not straight away.
        this.drawable = getContext().getResources().getDrawable(resId);
    }
}
