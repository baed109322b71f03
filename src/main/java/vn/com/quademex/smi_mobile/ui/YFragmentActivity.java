/*
 * Base activity that resolves an engine context on first use and reruns
 * EngineContext.autoLoadFields after every setContentView overload, so fields match the layout
 * just installed. Each onStart is forwarded to an afterStart hook. It also shows modal dialogs (an
 * OK alert, a YES/NO confirmation and a single YES prompt) and finds views by numeric id or by id
 * name. Names become ids through the app's id resources, where 0 means not found.
 */
package vn.com.quademex.smi_mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import vn.com.welrinix.library.EngineContext;
import vn.com.welrinix.library.YView;
import vn.com.welrinix.library.core.StringUtils;

public abstract class YFragmentActivity extends FragmentActivity {
    /**
     * Cached by getEngine after its first call.
     */
    private EngineContext engine;
    private AlertDialog alert = null;

    /**
     * The application wins when it implements EngineContext; otherwise the shared
     * EngineContext.ENTRY is used. Either choice is kept for later calls.
     */
    public EngineContext getEngine() {
        if (engine == null) {
            if (getApplication() instanceof EngineContext) {
                engine = (EngineContext) getApplication();
            } else {
                engine = EngineContext.ENTRY;
            }
        }
        return engine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each overload loads fields only after super has installed the layout, so the new views
     * already exist; setting content twice loads them twice.
     */
    @Override
    public void setContentView(int layoutResID) {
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
     * Final so afterStart always follows super.onStart. It runs on every start, including restarts
     * after onStop, not only the first.
     */
    @Override
    final protected void onStart() {
        super.onStart();
        afterStart();
    }

    protected void afterStart() {
    }

    public void Alert(String message) {
        Alert(0, null, message);
    }

    public void Alert(int icon, String title, String message) {
        // Uses this activity as context and is not cancelable, so only OK closes it.
        alert = new AlertDialog.Builder(YFragmentActivity.this).create();
        if (icon > 0) {
            alert.setIcon(icon);
        }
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
        alert = new AlertDialog.Builder(YFragmentActivity.this).create();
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

    /**
     * Single-button variant of Confirm: only a YES button, wired to the caller's listener.
     */
    public void OK(int icon, String title, String message, DialogInterface.OnClickListener ok) {
        alert = new AlertDialog.Builder(YFragmentActivity.this).create();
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
        alert.show();
    }

    public YView find(int resId) {
        return YView.find(this, resId);
    }

    public YView find(String idName) {
        // getIdByName returns 0 when no id resource has this name; then no lookup is done and null
        // comes back.
        int resId = getIdByName(idName);
        return resId == 0 ? null : YView.find(this, resId);
    }


    //region =========================Find Views============================

    /**
     * findViewById
     *
     * @param resourceId ID
     * @return T extends View
     */
    public <T extends View> T findView(int resourceId) {
        // Unchecked cast: a wrong T only shows up as a ClassCastException where the result is
        // assigned.
        return (T) findViewById(resourceId);
    }

    /**
     * findViewById
     *
     * @param resourceName Name ID
     * @return T extends View
     */
    public <T extends View> T findView(String resourceName) {
        int resourceId = getIdByName(resourceName);
        // For example, findView("title") first resolves the id named title; an unknown name gives
        // 0 and so null.
        return resourceId > 0 ? (T) findViewById(resourceId) : null;
    }

    /**
     * findViewById
     *
     * @param source     View
     * @param resourceId ID
     * @return T extends View
     */
    public static <T extends View> T findView(View source, int resourceId) {
        // Searches source and its descendants; source must not be null.
        return (T) source.findViewById(resourceId);
    }

    /**
     * Get Resource ID
     *
     * @param resourceName Resource Name
     * @return Resource ID
     */
    public int getIdByName(String resourceName) {
        // Resources.getIdentifier with type "id" in this app's package returns 0 when nothing
        // matches.
        return getResources().getIdentifier(resourceName, "id", getPackageName());
    }

    //endregion
}
