/*
 * Holds an activity and a root view, and finds child views inside that root either by numeric id
 * or by an id name resolved through the activity's resources. The generic lookups cast to whatever
 * view type the caller expects, so a mismatch fails with a ClassCastException at the call site.
 * keys lists the public field names of the runtime subclass.
 */
package vn.com.welrinix.library.activities;

import android.app.Activity;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class ModelInfo implements Serializable {
    private static final long serialVersionUID = -50684778416510183L;

    private final Activity activity;
    private final View root;

    public ModelInfo(Activity activity) {
        // With no root given, the activity's content view is used as the search root.
        this(activity, activity.findViewById(android.R.id.content));
    }

    public ModelInfo(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
    }

    public static <T extends View> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    public <T extends View> T findView(int id) {
        return (T) this.root.findViewById(id);
    }

    public <T extends View> T findView(String name) {
        int id = getIdByName(name);
        // getIdentifier returns 0 for an unknown name, so any non-positive id yields null instead
        // of a lookup.
        if (id > 0)
            return (T) this.root.findViewById(id);
        else
            return null;
    }

    public int getIdByName(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected Set<String> keys() {
        Set<String> bundleSet = new HashSet<>();
        // getFields returns only public fields, including inherited ones, so each key is a public
        // field name of the concrete subclass.
        for (Field field : this.getClass().getFields()) {
            bundleSet.add(field.getName());
        }
        return bundleSet;
    }

    public void bind() {
    }
}
