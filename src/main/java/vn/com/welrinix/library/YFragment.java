/*
 * androidx Fragment base that works like YActivity. Once the activity is created it binds fields
 * through EngineContext.autoLoadFields and then calls afterActivityCreated. It offers the same
 * engine lookup, plus alert and confirm dialogs built on the host activity and view lookups
 * limited to the fragment's own view.
 */
package vn.com.welrinix.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vn.com.welrinix.library.core.StringUtils;

public class YFragment extends Fragment {

	private EngineContext engine;

	private AlertDialog alert = null;

	/**
	 * Needs the fragment attached, since it goes through getActivity; the result is cached after
	 * the first call.
	 */
	public EngineContext getEngine(){
		if(engine == null){
			if(getActivity().getApplication() instanceof EngineContext){
				engine = (EngineContext)getActivity().getApplication();
			} else {
				engine = EngineContext.ENTRY;
			}
		}
		return engine;
	}


	/**
	 * Final so binding always comes first: by this point onCreateView has run, so getView() holds
	 * the views autoLoadFields searches, and afterActivityCreated then sees bound fields.
	 */
	@Override
	public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EngineContext.autoLoadFields(this);
		afterActivityCreated(savedInstanceState);
	}

	public void Alert(String msg) {
		Alert(0, null, msg);
	}

	public void Alert(int icon, String title, String Msg) {
		alert = new AlertDialog.Builder(getActivity()).create();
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
	 * YES runs the caller's listener, NO only dismisses, and the dialog cannot be cancelled.
	 */
	public void Confirm(int icon, String title, String Msg, DialogInterface.OnClickListener yes) {
		alert = new AlertDialog.Builder(getActivity()).create();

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
        // Searches only within the fragment's own view, not the whole activity.
        return YView.find(getView(), id);
    }

    public YView find(String sId){
		// Name lookup is handled by YView on the fragment's own view.
		return YView.from(getView()).find(sId);
    }


	/**
	 * Does nothing by default; override it for setup that needs the fields already bound.
	 */
	protected void afterActivityCreated(@Nullable Bundle savedInstanceState) {

	}

}
