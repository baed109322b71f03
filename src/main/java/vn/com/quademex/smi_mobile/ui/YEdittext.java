/*
 * An EditText that registers itself as its own text and focus listener and forwards events to
 * optional callbacks as the view id plus the trimmed text. While focused, it shows a clear icon at
 * the end of the field, and tapping the icon empties the text. Before- and on-change callbacks
 * fire at once, but only while the field has focus and an id. The after-change callback is
 * debounced: each edit cancels the pending call and schedules a new one one second later on the
 * main thread.
 */
package vn.com.quademex.smi_mobile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

@SuppressWarnings("deprecation")
@SuppressLint("AppCompatCustomView")
public class YEdittext extends EditText implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {
    private Context _context;
    private Drawable drawable;
    private boolean isShow = true;

    public YEdittext(Context context) {
        super(context);
        this._context = context;
        this.init();
    }

    public YEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        this.init();
    }

    public YEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this._context = context;
        this.init();
    }

    @SuppressWarnings({"unused", "SpellCheckingInspection"})
    @SuppressLint("NewApi")
    public YEdittext(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this._context = context;
        this.init();
    }

    /**
     * Registering itself as the focus listener means an external setOnFocusChangeListener call
     * replaces this behaviour. Use setOnFocusChangedListener instead.
     */
    public void init() {
        this.addTextChangedListener(this);
        this.setOnFocusChangeListener(this);
    }

    //<editor-fold desc="Implement TextWatcher interface">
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

    /**
     * Holds the most recently scheduled after-change call, so the next edit can cancel it. It runs
     * on the main-thread handler declared below.
     */
    Runnable workRunnable;
    Handler handlerSearch = new Handler(Looper.getMainLooper());

    @Override
    public void afterTextChanged(final Editable s) {
        if (super.hasFocus()) {
            final int id = this.getId();

            // Example: typing a, ab, abc 300 ms apart cancels the first two calls. One callback
            // with "abc" arrives about a second after the last key. Focus is checked only when the
            // call is scheduled, so the call still fires if focus leaves during the wait.
            handlerSearch.removeCallbacks(workRunnable);
            workRunnable = new Runnable() {
                @Override
                public void run() {
                    // The id is read when the edit happens, but the callback and the text are read
                    // when the call runs. The text reported is therefore the latest content.
                    if (id != -1 && _onAfterTextChanged != null) {
                        _onAfterTextChanged.afterTextChanged(id, s.toString().trim());
                    }
                }
            };

            handlerSearch.postDelayed(workRunnable, 1000);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Implement OnTouchListener interface">
    @SuppressLint("NewApi")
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

    //<editor-fold desc="Implement OnFocusChangeListener interface">
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Without an id, the view changes no icon and sends no focus callback. Losing focus, or
        // having the icon disabled, removes all compound drawables and the touch listener, so taps
        // are handled as normal edits.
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

    //<editor-fold desc="Declare callback">
    public void setOnFocusChangedListener(OnFocusChanged onFocusChanged) {
        this._onFocusChanged = onFocusChanged;
    }

    public void setOnAfterTextChangedListener(
            OnAfterTextChanged onAfterTextChanged) {
        this._onAfterTextChanged = onAfterTextChanged;
    }

    public void setOnBeforeTextChanged(
            OnBeforeTextChanged onBeforeTextChanged) {
        this._onBeforeTextChanged = onBeforeTextChanged;
    }

    public void setOnTextChanged(OnTextChanged onTextChanged) {
        this._onTextChanged = onTextChanged;
    }
    //</editor-fold>

    //<editor-fold desc="Declare interface">
    public interface OnFocusChanged {
        void onFocusChanged(View v, boolean isFocus);
    }

    public interface OnAfterTextChanged {
        void afterTextChanged(int id, String data);
    }

    public interface OnBeforeTextChanged {
        void beforeTextChanged(int id, String data);
    }

    public interface OnTextChanged {
        void textChanged(int id, String data);
    }

    private OnFocusChanged _onFocusChanged;
    private OnAfterTextChanged _onAfterTextChanged;
    private OnBeforeTextChanged _onBeforeTextChanged;
    private OnTextChanged _onTextChanged;
    //</editor-fold>

    public void isHideDrawer(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Set lại icon đóng
     */
    public void setDrawable(int resId) {
        // Loads the icon now. It appears the next time the field gains focus.
        this.drawable = getContext().getResources().getDrawable(resId);
    }

}
