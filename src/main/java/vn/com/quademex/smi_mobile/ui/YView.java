/*
 * Wraps one Android View and exposes fluent operations. Each operation first checks the wrapped
 * view's runtime class, applies the change only when it fits and otherwise does nothing, returning
 * this so calls can chain. Instances come only from the static find and from factories, which
 * return null instead of a wrapper when a lookup or inflation yields nothing, so a non-null YView
 * always holds a view. Read methods return text, parsed numbers, tags or the view cast to a
 * concrete widget, with null when the view is of the wrong kind.
 */
package vn.com.quademex.smi_mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import vn.com.welrinix.library.core.Helper;
import vn.com.welrinix.library.core.StringUtils;

public class YView {
    private final View view;

    private YView(View source) {
        view = source;
    }

    /**
     * Searches the wrapped view itself and all its descendants.
     */
    protected View findViewById(int resId) {
        return view.findViewById(resId);
    }

    /**
     * Returns a new wrapper for the match, or null when no descendant has the id.
     */
    public YView find(int resId) {
        View v = findViewById(resId);
        return v == null ? null : new YView(v);
    }

    /**
     * Falls back to this wrapper instead of null, so a chain keeps going but then acts on the
     * parent. For example, tryFind(missingId).setText("x") sets the parent's text if the parent is
     * a TextView and is otherwise a no-op.
     */
    public YView tryFind(int resId) {
        YView v = find(resId);
        return v == null ? this : v;
    }

    public YView find(String resId) {
        // The name is first resolved through getIdByName; 0 means no id resource has that name,
        // and null is returned without a search.
        int id = getIdByName(resId);
        return id == 0 ? null : find(id);
    }

    public YView tryFind(String resId) {
        YView v = find(resId);
        return v == null ? this : v;
    }

    public int getIdByName(String resName) {
        // Looks up an "id" resource by name in the package of the view's context; getIdentifier
        // returns 0 when none exists.
        return view.getResources().getIdentifier(resName, "id", view.getContext().getPackageName());
    }

    public String getStringByName(String resName, String defVal) {
        int resId = view.getResources().getIdentifier(resName, "string", view.getContext().getPackageName());
        // Falls back to defVal when no string resource has that name; for example,
        // getStringByName("missing", "n/a") returns "n/a".
        return resId != 0 ? view.getResources().getString(resId) : defVal;
    }

    public static YView find(View source, int resId) {
        // source must be non-null, since it is dereferenced before any check.
        View v = source.findViewById(resId);
        return v == null ? null : new YView(v);
    }

    public static YView find(Activity source, int resId) {
        View v = source.findViewById(resId);
        return v == null ? null : new YView(v);
    }

    public static YView from(Activity source) {
        // android.R.id.content is the frame holding the layout set with setContentView, so the
        // wrapper covers the whole screen content.
        View v = source.findViewById(android.R.id.content);
        return v == null ? null : new YView(v);
    }

    public static YView from(View source) {
        // The only factory that accepts a null input, returning null for it.
        return source == null ? null : new YView(source);
    }

    public static YView from(Context cnt, int resId, ViewGroup parent) {
        // With attachToRoot false, parent only supplies layout params for the inflated root, and
        // the caller must add the view to a parent itself.
        View v = LayoutInflater.from(cnt).inflate(resId, parent, false);
        return v == null ? null : new YView(v);
    }

    public static YView from(LayoutInflater source, int resId, ViewGroup parent) {
        View v = source.inflate(resId, parent, false);
        return v == null ? null : new YView(v);
    }

    public static YView from(LayoutInflater source, int resId) {
        // With no parent, the root's layout_ attributes from the XML are not applied.
        View v = source.inflate(resId, null, false);
        return v != null ? new YView(v) : null;
    }

    public static YView from(Context source, int resId) {
        View v = LayoutInflater.from(source).inflate(resId, null, false);
        return v != null ? new YView(v) : null;
    }

    public YView setText(String value) {
        // Only TextView and its subclasses, EditText included, take the text; other views are left
        // unchanged.
        if (view instanceof EditText) {
            ((EditText) view).setText(value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
        return this;
    }

    /**
     * Dispatches on runtime type. Numbers become an image resource (their int value) for image
     * views or formatted text otherwise. Booleans become "True"/"False", dates are skipped,
     * and anything else uses toString, parsed as a URI for image views. Null does nothing.
     * Exceptions are printed and swallowed, leaving the view unchanged.
     */
    public YView setValue(Object obj) {
        if (obj == null) return this;
        try {
            // obj is never primitive, so only the boxed classes match. An Integer 5 hits
            // Integer.class here, while a Short, Byte or BigDecimal falls through to the toString
            // branch and skips Helper.format.
            if (obj.getClass().isAssignableFrom(int.class) || obj.getClass().isAssignableFrom(Integer.class)
                    || obj.getClass().isAssignableFrom(long.class) || obj.getClass().isAssignableFrom(Long.class)
                    || obj.getClass().isAssignableFrom(double.class) || obj.getClass().isAssignableFrom(Double.class)
                    || obj.getClass().isAssignableFrom(float.class) || obj.getClass().isAssignableFrom(Float.class)
            ) {
                Number value = (Number) obj;
                if (view instanceof ImageView || view instanceof ImageButton) {
                    // Image views treat the number as a drawable resource id; a Long is truncated
                    // by intValue.
                    setImage(value.intValue());
                } else {
                    // The static type Number selects setText(Number), so the text goes through
                    // Helper.format.
                    setText(value);
                }
            } else if (obj.getClass().isAssignableFrom(boolean.class) || obj.getClass().isAssignableFrom(Boolean.class)) {
                Boolean value = (Boolean) obj;
                setText(value == null ? null : value ? "True" : "False");
            } else if (obj.getClass().isAssignableFrom(Date.class)) {
                // dates are not displayed
            } else {
                String s = obj.toString();
                if (view instanceof ImageView || view instanceof ImageButton) {
                    // A String such as a file path is parsed with Uri.parse and loaded through
                    // setImageURI.
                    setImage(Uri.parse(s));
                } else {
                    setText(s);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public YView setHint(String hint) {
        // Hints apply to TextView and its subclasses only.
        if (view instanceof EditText) {
            ((EditText) view).setHint(hint);
        } else if (view instanceof TextView) {
            ((TextView) view).setHint(hint);
        }
        return this;
    }

    public YView setText(Integer value) {
        // A null value stays null, and TextView shows null text as empty, so setText((Integer)
        // null) clears the field.
        String s = null;
        if (value != null) {
            s = Helper.format(value);
        }
        if (view instanceof EditText) {
            ((EditText) view).setText(s);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }
        return this;
    }

    /**
     * Chosen for Number values other than Integer, since an Integer argument picks the more
     * specific overload at compile time. setValue always lands here because its variable is typed
     * Number.
     */
    public YView setText(Number value) {
        String s = null;
        if (value != null) {
            s = Helper.format(value);
        }
        if (view instanceof EditText) {
            ((EditText) view).setText(s);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(s);
        }
        return this;
    }

    public YView setAdapter(BaseAdapter adapter) {
        // Only GridView, ListView and Spinner take the adapter; any other view ignores it.
        if (view instanceof GridView) {
            ((GridView) view).setAdapter(adapter);
        } else if (view instanceof ListView) {
            ((ListView) view).setAdapter(adapter);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setAdapter(adapter);
        }
        return this;
    }

    /**
     * The intersection bound enforces at compile time that the adapter is both a ListAdapter and
     * Filterable, as AutoCompleteTextView needs to filter typed text.
     */
    public <T extends ListAdapter & Filterable> YView setAdapterFilter(T adapter) {
        if (view instanceof AutoCompleteTextView) {
            ((AutoCompleteTextView) view).setAdapter(adapter);
        }
        return this;
    }

    public YView setEnabled(boolean enabled) {
        view.setEnabled(enabled);
        return this;
    }

    public YView setVisibility(int visibility) {
        view.setVisibility(visibility);
        return this;
    }

    /**
     * Returns nothing, so it ends a chain.
     */
    public void requestLayout() {
        view.requestLayout();
    }

    public YView addView(View child) {
        // Children are added only to ViewGroups; on a leaf view the child is dropped without
        // error.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child);
        }
        return this;
    }

    public YView addView(View child, int index) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child, index);
        }
        return this;
    }

    public YView addView(View child, ViewGroup.LayoutParams params) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(child, params);
        }
        return this;
    }

    public YView removeAllViews() {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        return this;
    }

    public YView removeViewAt(int index) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeViewAt(index);
        }
        return this;
    }

    public YView removeView(View child) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeView(child);
        }
        return this;
    }

    public YView setTag(Object tag) {
        view.setTag(tag);
        return this;
    }

    public YView setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    public YView setBackgroundDrawable(Drawable d) {
        view.setBackgroundDrawable(d);
        return this;
    }

    public YView setBackgroundResource(int resid) {
        view.setBackgroundResource(resid);
        return this;
    }

    public YView setImage(Bitmap bitmap) {
        // ImageButton extends ImageView, so for an ImageButton both checks pass and the same image
        // is set twice, with no further effect; the other setImage overloads behave the same way.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageBitmap(bitmap);
        }
        return this;
    }

    public YView setImage(Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(drawable);
        }
        return this;
    }

    public YView setImage(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageResource(resId);
        }
        return this;
    }

    public YView setImage(Uri uri) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(uri);
        }
        if (view instanceof ImageButton) {
            ((ImageButton) view).setImageURI(uri);
        }
        return this;
    }

    public YView setChecked(boolean checked) {
        // CheckBox and RadioButton are siblings, so at most one branch runs; other CompoundButtons
        // such as Switch are ignored.
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(checked);
        }
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
        return this;
    }

    public boolean isChecked() {
        if (view instanceof CheckBox) {
            return ((CheckBox) view).isChecked();
        }
        // Any view that is neither a CheckBox nor a RadioButton reports false, for example a
        // Switch even when it is on.
        return view instanceof RadioButton && ((RadioButton) view).isChecked();
    }

    public YView show() {
        view.setVisibility(View.VISIBLE);
        return this;
    }

    public YView hide() {
        // GONE removes the view from layout so its space collapses, unlike INVISIBLE.
        view.setVisibility(View.GONE);
        return this;
    }

    public YView setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public YView setOnLongClickListener(View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
        return this;
    }

    public YView setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        view.setOnFocusChangeListener(listener);
        return this;
    }

    public YView setOnKeyListener(View.OnKeyListener listener) {
        view.setOnKeyListener(listener);
        return this;
    }

    public YView setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        if (view instanceof GridView) {
            ((GridView) view).setOnItemClickListener(listener);
        } else if (view instanceof ListView) {
            ((ListView) view).setOnItemClickListener(listener);
            // ListView registrations are also logged at info level with the listener's string
            // form.
            Log.i("setOnItemClickListener", String.valueOf(listener));
        } else if (view instanceof Spinner) {
            // Spinner does not support item click listeners, so the call is ignored
        }
        return this;
    }

    public YView setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (view instanceof GridView) {
            ((GridView) view).setOnItemLongClickListener(listener);
        } else if (view instanceof ListView) {
            ((ListView) view).setOnItemLongClickListener(listener);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setOnItemLongClickListener(listener);
        }
        return this;
    }

    public YView setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        if (view instanceof GridView) {
            ((GridView) view).setOnItemSelectedListener(listener);
        } else if (view instanceof ListView) {
            ((ListView) view).setOnItemSelectedListener(listener);
        } else if (view instanceof Spinner) {
            ((Spinner) view).setOnItemSelectedListener(listener);
        }
        return this;
    }

    public YView setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Only the AbsListView subclasses GridView and ListView accept a scroll listener.
        if (view instanceof GridView) {
            ((GridView) view).setOnScrollListener(listener);
        } else if (view instanceof ListView) {
            ((ListView) view).setOnScrollListener(listener);
        }
        return this;
    }

    public YView setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (view instanceof CheckBox) {
            ((CheckBox) view).setOnCheckedChangeListener(listener);
        }
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(listener);
        }
        return this;
    }


    public YView addTextChangedListener(TextWatcher watcher) {
        // Only EditText views get the watcher; a plain TextView is left unchanged.
        if (view instanceof EditText) {
            ((EditText) view).addTextChangedListener(watcher);
        }
        return this;
    }

    public YView removeTextChangedListener(TextWatcher watcher) {
        if (view instanceof EditText) {
            ((EditText) view).removeTextChangedListener(watcher);
        }
        return this;
    }

    public ImageView AsImageView() {
        // The As methods return null on a type mismatch instead of throwing, so callers must check
        // the result.
        return view instanceof ImageView ? (ImageView) view : null;
    }

    public ImageButton AsImageButton() {
        return view instanceof ImageButton ? (ImageButton) view : null;
    }

    public Button AsButton() {
        // CheckBox and RadioButton extend Button, so they are returned here too.
        return view instanceof Button ? (Button) view : null;
    }

    public GridView AsGridView() {
        return view instanceof GridView ? (GridView) view : null;
    }

    public ListView AsListView() {
        return view instanceof ListView ? (ListView) view : null;
    }

    public Spinner AsSpinner() {
        return view instanceof Spinner ? (Spinner) view : null;
    }

    public EditText AsEditText() {
        return view instanceof EditText ? (EditText) view : null;
    }

    public TextView AsTextView() {
        // EditText and Button are TextViews, so they are returned here too.
        return view instanceof TextView ? (TextView) view : null;
    }

    public View getView() {
        return view;
    }

    public <T extends View> T AsView() {
        // Unchecked cast: a wrong T surfaces as a ClassCastException where the result is assigned.
        return (T) view;
    }

    /**
     * Every checked type is a TextView, so any TextView subclass, Button included, returns its
     * text; other views such as ImageView give null.
     */
    public String getText() {
        if (view instanceof EditText) {
            return ((EditText) view).getText().toString();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof RadioButton) {
            return ((RadioButton) view).getText().toString();
        }
        if (view instanceof CheckBox) {
            return ((CheckBox) view).getText().toString();
        }
        return null;
    }

    public Integer getAsInteger() throws ParseException {
        String value = null;
        if (view instanceof EditText) {
            value = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            value = ((TextView) view).getText().toString();
        }
        // Empty or whitespace-only text, and any non-text view, give null without parsing; for
        // example, "  " returns null. Otherwise Helper.parseInteger parses the text, and its
        // ParseException reaches the caller.
        return !StringUtils.IsNullOrWhiteSpace(value) ? Helper.parseInteger(value) : null;
    }

    public Number getAsNumber() throws ParseException {
        String value = null;
        if (view instanceof EditText) {
            value = ((EditText) view).getText().toString();
        } else if (view instanceof TextView) {
            value = ((TextView) view).getText().toString();
        }
        // Same rules as getAsInteger, but the text is parsed with Helper.parseNumber.
        return !StringUtils.IsNullOrWhiteSpace(value) ? Helper.parseNumber(value) : null;
    }

    public <T> T getTag() {
        // Unchecked cast of the tag: a null tag gives null, and a wrong T fails at the caller's
        // assignment.
        return (T) view.getTag();
    }
}
