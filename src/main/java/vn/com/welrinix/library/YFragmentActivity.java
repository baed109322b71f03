package vn.com.welrinix.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import vn.com.welrinix.library.core.StringUtils;

/**
 * Base activity that finds its engine lazily, installs a crash handler when created, and binds
 * fields through EngineContext.autoLoadFields after every setContentView overload.
 */
public abstract class YFragmentActivity extends FragmentActivity{
	private EngineContext engine;

	/**
	 * The result is cached after the first call. It uses the Application when that implements
	 * EngineContext, otherwise the shared EngineContext.ENTRY.
	 */
	public EngineContext getEngine(){
		if(engine==null){
			if(getApplication() instanceof EngineContext){
				engine=(EngineContext) getApplication();
			}else{
				engine=EngineContext.ENTRY;
			}
		}
		return engine;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the process-wide default handler for all threads, so the activity created
		// most recently keeps it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super so the views from the layout exist when fields are loaded.
		EngineContext.autoLoadFields(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		EngineContext.autoLoadFields(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		EngineContext.autoLoadFields(this);
	}
	
	/**
	 * Final so subclasses cannot skip super.onStart(). Override afterStart instead.
	 */
	@Override
	protected final void onStart() {
		super.onStart();
		afterStart();
	}
	protected void afterStart(){
		
	}
	
	/**
	 * Holds only the dialog shown most recently. Each Alert or Confirm call replaces the
	 * reference.
	 */
	private AlertDialog alert = null;
    public void Alert(String message)
    {
    	Alert(0, null, message);
    }
    
    /**
     * An icon of 0 or below means no icon, and a null or empty title leaves the title unset. The
     * dialog cannot be cancelled, so OK is the only way to close it.
     */
    public void Alert(int icon, String title, String message)
    {
        alert = new AlertDialog.Builder(this).create();
        if(icon > 0)
        	alert.setIcon(icon);
        alert.setCancelable(false);
        if(!StringUtils.isEmpty(title))
        	alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        alert.show();
        
    }
    public void Confirm(String message,DialogInterface.OnClickListener click)
    {
    	Confirm(0, null, message, click);
    }
    /**
     * The dialog cannot be cancelled. YES calls click, and NO only dismisses.
     */
    public void Confirm(int icon, String title, String message, DialogInterface.OnClickListener click)
    {
        alert = new AlertDialog.Builder(this).create();
        if(icon > 0)
        	alert.setIcon(icon);
        alert.setIcon(icon);
        alert.setCancelable(false);
        if(!StringUtils.isEmpty(title))
        	alert.setTitle(title);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("YES", click);
        alert.setButton2("NO", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        alert.show();
    }
    
	//#region		find view
	/**
	 * Get an object wrapping view.
	 * @param id The target view id
	 * @return an object wrapping view given by id. If not found, null is returned.
	 */
	public YView find(int id){
		return YView.find(this, id);
	}
	
	/**
	 * Get an object wrapping view with name is idName. If not found, null is returned.
	 * @param idName The target view name
	 * @return an object wrapping view with name is idName. If not found, null is returned.
	 */
	public YView find(String idName){
		// getIdentifier returns 0 for an unknown name, which becomes null here.
		int id=getIdByName(idName);
		return id==0?null:YView.find(this, id);
	}
	
	/**
	 * Cast view from function parameter to expected type
	 * @param id ID of a view to be cast
	 * @param <T> Automatically cast to expected type 
	 * @return If view is found, return object type T cast, otherwise null is returned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id){
		return (T)findViewById(id);
	}
	
	/**
	 * Cast view from function parameter to expected type
	 * @param rootView container of this view
	 * @param id ID of a view to be cast
	 * @param <T> Automatically cast to expected type 
	 * @return If view is found, return object type T cast, otherwise null is returned.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View rootView, int id){
		return (T)rootView.findViewById(id);
	}
	
	/**
	 * Cast view from function parameter to expected type
	 * @param name Name of a view to be cast
	 * @param <T> Automatically cast to expected type 
	 * @return If view is found, return object type T cast, otherwise null is returned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(String name){
		int id=getIdByName(name);
		// Any id that is not above 0 yields null without a lookup.
		return id>0?(T)findViewById(id): null;
	}
	
	/**
	 * Get the identify from a name of view
	 * @param name Name of the view
	 * @return Identify of this view
	 */
	public int getIdByName(String name){
		return (int) getResources().getIdentifier(name, "id", getPackageName());
	}
	//#endregion
}
