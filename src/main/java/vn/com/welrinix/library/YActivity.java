/*
 * Activity base that installs the crash handler in onCreate and runs EngineContext.autoLoadFields
 * every time content is set, so view, click and extra fields are bound automatically. getEngine
 * finds the application's EngineContext or falls back to ENTRY. It also adds a one-button alert, a
 * yes/no confirm dialog, and view lookups that turn resource id names into ids.
 */
package vn.com.welrinix.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import vn.com.welrinix.library.core.StringUtils;

public abstract class YActivity extends Activity{

	private EngineContext engine;

	private AlertDialog alert = null;
	
	/**
	 * Looked up on the first call and cached for the life of the activity.
	 */
	public EngineContext getEngine(){
		if(engine == null){
			if(getApplication() instanceof EngineContext){
				engine = (EngineContext)getApplication();
			} else {
				engine = EngineContext.ENTRY;
			}
		}
		return engine;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the handler for every thread in the process, so the most recently created YActivity
		// is the one whose context the report uses.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this)); 
	}

	@Override
	public void setContentView(int layoutResID) {
		// Views must exist before fields are bound, so binding follows the platform call; each
		// setContentView overload does the same.
		super.setContentView(layoutResID);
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
	 * Final so subclasses hook afterStart, which runs after the platform onStart.
	 */
	@Override
	protected final void onStart() {
		super.onStart();
		afterStart();
	}

	public void Alert(String msg) {
		Alert(0, null, msg);
	}

	/**
	 * An icon of 0 or less is skipped, and so is an empty title; the dialog cannot be cancelled,
	 * so only OK closes it. The alert field always holds the latest dialog.
	 */
	public void Alert(int icon, String title, String Msg) {
		alert = new AlertDialog.Builder(this).create();
		if (icon > 0) {
			alert.setIcon(icon);
		}
		alert.setCancelable(false);
		if (!StringUtils.isEmpty(title)) {
			alert.setTitle(title);
		}
		alert.setMessage(Msg);
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		alert.show();
	}

	public void Confirm(String msg, DialogInterface.OnClickListener yes) {
		Confirm(0, null, msg, yes);
	}
	
	/**
	 * YES runs the caller's listener, while NO only dismisses the dialog.
	 */
	public void Confirm(int icon, String title, String Msg, DialogInterface.OnClickListener yes) {
		alert = new AlertDialog.Builder(this).create();

		if (icon > 0)
			alert.setIcon(icon);
		
		alert.setIcon(icon);
		alert.setCancelable(false);
		if (!StringUtils.isEmpty(title)) {
			alert.setTitle(title);
		}
		alert.setTitle(title);
		alert.setMessage(Msg);
			
		alert.setButton("YES", yes);
		alert.setButton2("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		alert.show();
	}
	
	public YView find(int id){
		return YView.find(this, id);
	}
	
	public YView find(String sId){
		int id = getIdByName(sId);
		// getIdByName gives 0 for an unknown name, and then no lookup is made.
		if(id == 0) return null;
		return YView.find(this, id);
	}
	
	public <T extends View> T findView(int id){
		return (T) this.findViewById(id);
	}
	
	public static <T extends View> T findView(View v, int id){
		return (T) v.findViewById(id);
	}
	
	public <T extends View> T findView(String sId){
		int id = getIdByName(sId);
		if(id > 0)
			return (T) this.findViewById(id);
		return null;
	}
	
	/**
	 * Looks up an "id" resource in this app's package, so "btnSave" gives the value of
	 * R.id.btnSave, or 0 when there is no such id.
	 */
	public int getIdByName(String id){
		return getResources().getIdentifier(id, "id", getPackageName());
	}
	
	protected void afterStart(){
		
	}
	

}
