/*
 * Base fragment that resolves an engine context on first use and runs EngineContext.autoLoadFields
 * on itself once the host activity is created, before handing control to subclasses. It also shows
 * modal dialogs: an OK alert and a YES/NO confirmation. View lookups by numeric id or by id name
 * search the fragment's root view through the library YView.
 */
package vn.com.quademex.smi_mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.StringUtils;

public abstract class YFragment extends Fragment {
    /**
     * Resolved by getEngine on its first call and cached; null until then.
     */
    private EngineContext engine;
    /**
     * Most recent dialog built by Alert or Confirm; each call replaces it.
     */
    private AlertDialog alert = null;

    public EngineContext getEngine() {
        // Uses the application when it implements EngineContext, otherwise the shared
        // EngineContext.ENTRY. The fragment must be attached, since getActivity() is dereferenced.
        if (engine == null) {
            if (getActivity().getApplication() instanceof EngineContext) {
                engine = (EngineContext) getActivity().getApplication();
            } else {
                engine = EngineContext.ENTRY;
            }
        }
        return engine;
    }

    /**
     * Final so every subclass gets autoLoadFields before its own setup; subclasses override
     * afterActivityCreated instead, which runs after the fields are loaded.
     */
    @Override
    final public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EngineContext.autoLoadFields(this);
        afterActivityCreated(savedInstanceState);
    }

    protected void afterActivityCreated(Bundle savedInstanceState) {
    }

    public void Alert(String message) {
        // Icon 0 and a null title mean the dialog shows neither, because the overload skips both.
        Alert(0, null, message);
    }

    public void Alert(int icon, String title, String message) {
        alert = new AlertDialog.Builder(getActivity()).create();
        if (icon > 0) {
            alert.setIcon(icon);
        }
        // Not cancelable, so back presses and outside taps leave it open; only OK closes it.
        alert.setCancelable(false);
        if (!StringUtils.isEmpty(title)) {
            alert.setTitle(title);
        }
        alert.setMessage(message);
        alert.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public void Confirm(String message, DialogInterface.OnClickListener ok) {
        Confirm(0, null, message, ok);
    }

    /**
     * The caller's ok listener runs on YES; NO only dismisses.
     */
    public void Confirm(int icon, String title, String message, DialogInterface.OnClickListener ok) {
        alert = new AlertDialog.Builder(getActivity()).create();
        if (icon > 0) {
            alert.setIcon(icon);

        }
        alert.setIcon(icon);
        alert.setCancelable(false);
        if (!StringUtils.isEmpty(title)) {
            alert.setTitle(title);
        }
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton("YES", ok);
        alert.setButton2("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    public YView find(int resId) {
        // getView() is the fragment's root view, which exists only between onCreateView and
        // onDestroyView.
        return YView.find(getView(), resId);
    }

    public YView find(String idName) {
        return YView.from(getView()).find(idName);
    }
}
