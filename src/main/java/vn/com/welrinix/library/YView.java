/*
 * Wraps one Android View so that callers can chain setters, each of which checks the view's
 * runtime type and does nothing when the type does not fit. Instances come only from the static
 * find and from factories, which return null instead of wrapping a missing or uninflated view; the
 * instance find and tryFind methods then search inside the wrapped view's own hierarchy. setValue
 * picks setText or setImage from the class of the value. getText, getAsInteger and getAsNumber
 * read the content back, with numbers parsed by Helper. The only state is the wrapped view.
 */
package vn.com.welrinix.library;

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

/**
 * View wrapper give some easy way to handle view.
 */
public class YView {
	private final View view;
	
	/**
	 * Private, and every factory and find method tests for null before calling it, so the wrapped
	 * view is never null.
	 */
	private YView(View view){
		this.view=view;
	}
	
	/**
	 * Both instance find methods go through this lookup, so the search covers only the wrapped
	 * view and its descendants.
	 */
	protected View findViewById(int id){
		return view.findViewById(id);
	}
	
	//#region		Core function: cast and find view in the hierarchy of this View.
	public YView find(int id){
		View view=findViewById(id);
		return view==null?null:new YView(view);
	}
	/**
	 * When the id is absent this returns the current wrapper instead of null, so a chain keeps
	 * going on the outer view. For example, tryFind(missingId).setText("x") sets the text of the
	 * wrapped view itself if it is a TextView.
	 */
	public YView tryFind(int id){
		YView newView=find(id);
		return newView==null?this:newView;
	}
	/**
	 * getIdByName yields 0 when no id resource has this name, and that gives a null result here
	 * instead of a lookup with id 0.
	 */
	public YView find(String name){
		int id=getIdByName(name);
		return id==0?null:find(id);
	}
	public YView tryFind(String name){
		YView newView=find(name);
		return newView==null?this:newView;
	}
	
	/**
	 * Resolves a name such as "btn_ok" to the id resource declared in the app's own package
	 * through Resources.getIdentifier. The result is 0 when no such resource exists.
	 */
	public int getIdByName(String name){
		return (int) view.getResources().getIdentifier(name, "id", view.getContext().getPackageName());
	}
	/**
	 * Same name lookup for a string resource. If the name is unknown, defaultValue is returned and
	 * the resources are never read.
	 */
	public String getStringByName(String name, String defaultValue){
		int id=(int) view.getResources().getIdentifier(name, "string", view.getContext().getPackageName());
		return id==0?defaultValue:view.getResources().getString(id);
	}
	//#endregion
	
	//#region		From function
	public static YView find(View rootView, int id){
		View view=rootView.findViewById(id);
		return view==null?null:new YView(view);
	}
	
	public static YView find(Activity rootView, int id){
		View view=rootView.findViewById(id);
		return view==null?null:new YView(view);
	}
	
	public static YView from(Activity activity){
		// android.R.id.content is the frame that holds whatever the activity passed to
		// setContentView, so the wrapper covers the activity's whole layout. It is null before any
		// content is set.
		View view=activity.findViewById(android.R.id.content);
		return view==null?null:new YView(view);
	}
	public static YView from(View view){
		return view==null?null:new YView(view);
	}
	
	public static YView from(Context context, int layoutId, ViewGroup root){
		// attachToRoot is false, so root only supplies layout parameters and the caller must still
		// add the view to a parent.
		View view=LayoutInflater.from(context).inflate(layoutId, root, false);
		return view==null?null:new YView(view);
	}
	
	public static YView from(LayoutInflater inflater, int layoutId, ViewGroup root){
		View view=inflater.inflate(layoutId, root, false);
		return view==null?null:new YView(view);
	}
	public static YView from(LayoutInflater inflater, int layoutId){
		// With a null root, the inflater has no parent to build the layout_ attributes of the XML
		// root element, so those attributes are dropped.
		View view = inflater.inflate(layoutId, null, false);
		return view==null?null:new YView(view);
	}
	public static YView from(Context context, int layoutId){
		View rootView=LayoutInflater.from(context).inflate(layoutId, null, false);
		return rootView==null?null:new YView(rootView);
	}
	//#endregion
	
	//#region		Setter function
	public YView setText(String value){
		// Views that do not display text are left unchanged, and this is still returned so the
		// chain goes on.
		if(view instanceof EditText){
			((EditText)view).setText(value);
		}else if(view instanceof TextView){
			((TextView)view).setText(value);
		}
		return this;
	}
	
	@SuppressWarnings("unchecked")
	public YView setValue(Object value){
		if(value==null) return this;
		try{
			if(value.getClass().isAssignableFrom(Integer.TYPE) 
					|| value.getClass().isAssignableFrom(Integer.class)
					|| value.getClass().isAssignableFrom(Long.TYPE) 
					|| value.getClass().isAssignableFrom(Long.class)
					|| value.getClass().isAssignableFrom(Double.TYPE) 
					|| value.getClass().isAssignableFrom(Double.class)
					|| value.getClass().isAssignableFrom(Float.TYPE) 
					|| value.getClass().isAssignableFrom(Float.class)
					){
				Number valueNum=(Number) value;
				if(view instanceof ImageView || view instanceof ImageButton)
					setImage(valueNum.intValue());
				else if(value instanceof Integer)
					setText((Integer) value);
				else
					setText(valueNum);
			}else if(value.getClass().isAssignableFrom(Boolean.TYPE)
					|| value.getClass().isAssignableFrom(Boolean.class)){
				Boolean valueNum=(Boolean) value;
				setText(valueNum==null?null:valueNum?"True":"False");
			}else if(!value.getClass().isAssignableFrom(Date.class)){
				// dates are left untouched
				String str=value.toString();
				if(view instanceof ImageView || view instanceof ImageButton)
					setImage(Uri.parse(str));
				else
					setText(str);
			}
		}catch(Exception ex){
			// Any failure, such as an unknown resource id or a bad Uri, is printed and swallowed,
			// so setValue always returns this.
			ex.printStackTrace();
		}
		return this;
	}
	
	public YView setHint(String value){
		if(view instanceof EditText){
			((EditText)view).setHint(value);
		}else if(view instanceof TextView){
			((TextView)view).setHint(value);
		}
		return this;
	}

	public YView setText(Integer value){
		// A null Integer gives null text, which clears the view instead of showing a formatted
		// number.
		String str=value!=null?Helper.format(value):null;
		if(view instanceof EditText){
			((EditText)view).setText(str);
		}else if(view instanceof TextView){
			((TextView)view).setText(str);
		}
		return this;
	}
	public YView setText(Number value){
		String str=value!=null?Helper.format(value):null;
		if(view instanceof EditText){
			((EditText)view).setText(str);
		}else if(view instanceof TextView){
			((TextView)view).setText(str);
		}
		return this;
	}

	/**
	 * Only GridView, ListView and Spinner take the adapter. Any other view ignores the call.
	 */
	public YView setAdapter(BaseAdapter adapter){
		if(view instanceof GridView){
			((GridView)view).setAdapter(adapter);
		}else if(view instanceof ListView){
			((ListView)view).setAdapter(adapter);
		}else if(view instanceof Spinner){
			((Spinner)view).setAdapter(adapter);
		}
		return this;
	}
	/**
	 * The intersection bound matches what AutoCompleteTextView.setAdapter needs: a ListAdapter
	 * that can also filter its items as the user types.
	 */
	public <T extends ListAdapter & Filterable> YView setAdapterFilter(T adapter){
		if(view instanceof AutoCompleteTextView)
			((AutoCompleteTextView)view).setAdapter(adapter);
		return this;
	}
	public YView setEnabled(boolean value){
		view.setEnabled(value);
		return this;
	}
	
	public YView setVisibility(int visibility){
        view.setVisibility(visibility);
        return this;
    }
	
	/**
	 * Returns void, unlike the setters, so it has to end a chain.
	 */
	public void requestLayout(){
		view.requestLayout();
	}
	
	/**
	 * The addView and removeView methods act only when the wrapped view is a ViewGroup. On a leaf
	 * view they do nothing.
	 */
	public YView addView(View child){
		if(view instanceof ViewGroup){
			((ViewGroup)view).addView(child);
		}
		return this;
	}
	public YView addView(View child, int index){
		if(view instanceof ViewGroup){
			((ViewGroup)view).addView(child, index);
		}
		return this;
	}
	public YView addView(View child, ViewGroup.LayoutParams params){
		if(view instanceof ViewGroup){
			((ViewGroup)view).addView(child, params);
		}
		return this;
	}

	public YView removeAllViews(){
		if(view instanceof ViewGroup){
			((ViewGroup)view).removeAllViews();
		}
		return this;
	}
	public YView removeViewAt(int index){
		if(view instanceof ViewGroup){
			((ViewGroup)view).removeViewAt(index);
		}
		return this;
	}
	public YView removeView(View child){
		if(view instanceof ViewGroup){
			((ViewGroup)view).removeView(child);
		}
		return this;
	}
	public YView setTag(Object tag){
		view.setTag(tag);
		return this;
	}
	
	public YView setBackgroundColor(int color){
		view.setBackgroundColor(color);
		return this;
	}
	
	public YView setBackgroundDrawable(Drawable background){
		view.setBackgroundDrawable(background);
		return this;
	}
	public YView setBackgroundResource(int resid){
		view.setBackgroundResource(resid);
		return this;
	}
	
	/**
	 * ImageButton is a subclass of ImageView, so for an image button both checks pass and the
	 * image is applied twice. This holds for every setImage overload.
	 */
	public YView setImage(Bitmap bitmap){
		if(view instanceof ImageView)
			((ImageView)view).setImageBitmap(bitmap);
		if(view instanceof ImageButton)
			((ImageButton)view).setImageBitmap(bitmap);
		return this;
	}
	public YView setImage(Drawable drawable){
		if(view instanceof ImageView)
			((ImageView)view).setImageDrawable(drawable);
		if(view instanceof ImageButton)
			((ImageButton)view).setImageDrawable(drawable);
		return this;
	}
	public YView setImage(int resId){
		if(view instanceof ImageView)
			((ImageView)view).setImageResource(resId);
		if(view instanceof ImageButton)
			((ImageButton)view).setImageResource(resId);
		return this;
	}
	public YView setImage(Uri uri){
		if(view instanceof ImageView)
			((ImageView)view).setImageURI(uri);
		if(view instanceof ImageButton)
			((ImageButton)view).setImageURI(uri);
		return this;
	}
	
	/**
	 * Only CheckBox and RadioButton are handled. Other CompoundButton types, such as Switch, are
	 * ignored.
	 */
	public YView setChecked(boolean checked){
		if(view instanceof CheckBox)
			((CheckBox)view).setChecked(checked);
		if(view instanceof RadioButton)
			((RadioButton)view).setChecked(checked);
		return this;
	}
	/**
	 * A false result can also mean that the view is not a CheckBox or RadioButton.
	 */
	public boolean isChecked(){
		if(view instanceof CheckBox)
			return ((CheckBox)view).isChecked();
		else if(view instanceof RadioButton)
			return ((RadioButton)view).isChecked();
		return false;
	}
	public YView show(){
		view.setVisibility(View.VISIBLE);
		return this;
	}
	public YView hide(){
		// GONE also removes the view from layout, so neighbouring views take its space, unlike
		// INVISIBLE.
		view.setVisibility(View.GONE);
		return this;
	}
	
	public YView setOnClickListener(View.OnClickListener listener){
		view.setOnClickListener(listener);
		return this;
	}
	
	public YView setOnLongClickListener(View.OnLongClickListener listener){
		view.setOnLongClickListener(listener);
		return this;
	}
	
	public YView setOnFocusChangeListener(View.OnFocusChangeListener listener){
		view.setOnFocusChangeListener(listener);
		return this;
	}

	public YView setOnKeyListener(View.OnKeyListener listener){
		view.setOnKeyListener(listener);
		return this;
	}
	
	public YView setOnItemClickListener(AdapterView.OnItemClickListener listener){
		if(view instanceof GridView){
			((GridView)view).setOnItemClickListener(listener);
		}else if(view instanceof ListView){
			((ListView)view).setOnItemClickListener(listener);
			// Only the ListView branch writes the listener to the log.
			Log.i("setOnItemClickListener", String.valueOf(listener));
		}else if(view instanceof Spinner){
			// Spinner does not support item click listeners, so the call is ignored
		}
		return this;
	}
	
	/**
	 * Unlike setOnItemClickListener, this one is forwarded to a Spinner.
	 */
	public YView setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener){
		if(view instanceof GridView){
			((GridView)view).setOnItemLongClickListener(listener);
		}else if(view instanceof ListView){
			((ListView)view).setOnItemLongClickListener(listener);
		}else if(view instanceof Spinner){
			((Spinner)view).setOnItemLongClickListener(listener);
		}
		return this;
	}
	
	public YView setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener){
		if(view instanceof GridView){
			((GridView)view).setOnItemSelectedListener(listener);
		}else if(view instanceof ListView){
			((ListView)view).setOnItemSelectedListener(listener);
		}else if(view instanceof Spinner){
			((Spinner)view).setOnItemSelectedListener(listener);
		}
		return this;
	}
	
	public YView setOnScrollListener(AbsListView.OnScrollListener listener){
		if(view instanceof GridView){
			((GridView)view).setOnScrollListener(listener);
		}else if(view instanceof ListView){
			((ListView)view).setOnScrollListener(listener);
		}
		return this;
	}
	public YView setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
		if(view instanceof CheckBox)
			((CheckBox)view).setOnCheckedChangeListener(listener);
		if(view instanceof RadioButton)
			((RadioButton)view).setOnCheckedChangeListener(listener);
		return this;
	}
	
	public YView addTextChangedListener(TextWatcher textWatcher){
		if(view instanceof EditText)
			((EditText)view).addTextChangedListener(textWatcher);
		return this;
	}
	public YView removeTextChangedListener(TextWatcher textWatcher){
		if(view instanceof EditText)
			((EditText)view).removeTextChangedListener(textWatcher);
		return this;
	}
	//#endregion
	
	//#region		Cast
	public ImageView AsImageView(){
		// Each As method returns null when the view is not of that type, so callers must check
		// before use.
		return view instanceof ImageView?(ImageView)view:null;
	}
	public ImageButton AsImageButton(){
		return view instanceof ImageButton?(ImageButton)view:null;
	}
	public Button AsButton(){
		return view instanceof Button?(Button)view:null;
	}
	public GridView AsGridView(){
		return view instanceof GridView?(GridView)view:null;
	}
	public ListView AsListView(){
		return view instanceof ListView?(ListView)view:null;
	}
	public Spinner AsSpinner(){
		return view instanceof Spinner?(Spinner)view:null;
	}
	public EditText AsEditText(){
		return view instanceof EditText?(EditText)view:null;
	}
	/**
	 * EditText and Button are TextView subclasses, so they are returned here too.
	 */
	public TextView AsTextView(){
		return view instanceof TextView?(TextView)view:null;
	}
	public View getView(){
		return this.view;
	}
	@SuppressWarnings("unchecked")
	public <T extends View> T AsView(){
		return (T)this.view;
	}
	//#endregion
	
	//#region		Reverse
	public String getText(){
		// Returns null for views that do not display text. A TextView's content is returned as a
		// plain string, without any spans.
		if(view instanceof EditText){
			return ((EditText)view).getText().toString();
		}else if(view instanceof TextView){
			return ((TextView)view).getText().toString();
		}
		else if(view instanceof RadioButton){
			return ((RadioButton)view).getText().toString();
		}else if(view instanceof CheckBox){
			return ((CheckBox)view).getText().toString();
		}
		return null;
	}
	/**
	 * Blank or whitespace-only text gives null instead of a parse error. Text that is not blank
	 * goes to Helper.parseInteger, which may throw ParseException. A view that does not display
	 * text also yields null.
	 */
	public Integer getAsInteger() throws ParseException{
		String text=null;
		if(view instanceof EditText){
			text= ((EditText)view).getText().toString();
		}else if(view instanceof TextView){
			text=((TextView)view).getText().toString();
		}
		return StringUtils.IsNullOrWhiteSpace(text)?null:Helper.parseInteger(text);
	}
	
	/**
	 * Follows the same rules as getAsInteger but parses with Helper.parseNumber.
	 */
	public Number getAsNumber() throws ParseException{
		String text=null;
		if(view instanceof EditText){
			text=((EditText)view).getText().toString();
		}else if(view instanceof TextView){
			text=((TextView)view).getText().toString();
		}
		return StringUtils.IsNullOrWhiteSpace(text)?null:Helper.parseNumber(text);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T getTag(){
		return (T) view.getTag();
	}
	//#endregion
}
