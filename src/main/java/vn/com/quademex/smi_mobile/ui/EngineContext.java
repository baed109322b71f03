/*
 * Provides an Application base that builds a one-instance-per-class registry at startup and binds
 * Activity or Fragment fields to views, click listeners and passed-in values by reflection.
 * onCreate saves the application context in a static field, then runs register, which asks the
 * subclass's builder(Builder) for a class-to-implementation map and instantiates each
 * implementation. It then calls afterCreate. resolve reads instances back from the shared static
 * CACHE. autoLoadFields walks every field of the object, then hooks the object itself as a click
 * listener when its onClick(View) carries @Clicked.
 */
package vn.com.quademex.smi_mobile.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import vn.com.welrinix.library.Builder;
import vn.com.welrinix.library.BuilderCallback;
import vn.com.welrinix.library.IService;
import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.ClassUtils;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.DbContext;

public abstract class EngineContext extends Application implements
        BuilderCallback {
    /**
     * Shared by every EngineContext instance, including ENTRY. Keys are held weakly, access is
     * synchronized, and both reset and register empty it.
     */
    private static final Map<Class<?>, Object> CACHE = Collections
            .synchronizedMap(new WeakHashMap<Class<?>, Object>());
    /**
     * Null until onCreate runs, so getContext returns null before the Application is created.
     */
    private static Context context;
    /**
     * ENTRY is built with new, not by Android, so its onCreate never runs; its resolve still sees
     * registrations because CACHE is static.
     */
    public static final EngineContext ENTRY = new EntryContext();

    public static class EntryContext extends EngineContext {
        @Override
        public void afterCreate() {
        }

        public void builder(Builder builder) {
        }
    }

    private static void builder(YView view, Object obj) {
        Field[] fields = ClassUtils.getAllFields(obj.getClass());
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (View.class.isAssignableFrom(field.getType())) {
                    // The field's name is the lookup key, so a field named btnSave is filled from
                    // find("btnSave"); a null result leaves the field as it was.
                    YView sub = view.find(field.getName());
                    if (sub != null) {
                        try {
                            field.set(obj, sub.getView());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (field.isAnnotationPresent(Clicked.class)
                        && View.OnClickListener.class.isAssignableFrom(field
                        .getType())) {
                    // event
                    Clicked evt = field.getAnnotation(Clicked.class);
                    // The listener is read from the field at bind time, so it must be assigned
                    // before autoLoadFields runs. A null value, or an id that find cannot resolve,
                    // is skipped.
                    for (int id : evt.value()) {
                        YView sub = view.find(id);

                        if (sub != null) {
                            try {
                                View.OnClickListener listener = (View.OnClickListener) field
                                        .get(obj);
                                if (listener != null) {
                                    sub.setOnClickListener(listener);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                else if (field.isAnnotationPresent(Bind.class)) {
                    field.setAccessible(true);
                    Bind ann = field.getAnnotation(Bind.class);
                    String key = ann.value();
                    if (StringUtils.isEmpty(key)) {
                        key = field.getName();
                    }
                    if (Activity.class.isAssignableFrom(obj.getClass())) {
                        Activity act = (Activity) obj;
                        if (act.getIntent().hasExtra(key)) {
                            Object bundleVal = act.getIntent().getExtras()
                                    .get(key);
                            try {
                                // A value whose type does not fit the field throws
                                // IllegalArgumentException, which is printed and leaves the field
                                // unchanged.
                                field.set(obj, bundleVal);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (Fragment.class.isAssignableFrom(obj.getClass())) {
                        Fragment frag = (Fragment) obj;
                        if (frag.getArguments() != null
                                && frag.getArguments().containsKey(key)) {
                            Object bundleVal = frag.getArguments().get(key);
                            try {
                                field.set(obj, bundleVal);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (Fragment.class.isAssignableFrom(obj.getClass())) {
                        Fragment frag = (Fragment) obj;
                        if (frag.getArguments() != null
                                && frag.getArguments().containsKey(key)) {
                            Object bundleVal = frag.getArguments().get(key);
                            try {
                                field.set(obj, bundleVal);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("builder", field.getName());
            }
        }
        try {
            // After the fields, the object itself becomes the click listener for every id in its
            // onClick(View) @Clicked annotation. Any exception here is swallowed without logging.
            if (View.OnClickListener.class.isAssignableFrom(obj.getClass())) {
                View.OnClickListener listener = (View.OnClickListener) obj;
                Method meth = ClassUtils.getMethod(obj.getClass(), "onClick",
                        new Class[]{View.class});
                if (meth != null && meth.isAnnotationPresent(Clicked.class)) {
                    Clicked evt = meth.getAnnotation(Clicked.class);
                    for (int id : evt.value()) {
                        YView sub = view.find(id);

                        if (sub != null) {

                            sub.setOnClickListener(listener);
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
    }

    public static void autoLoadFields(Activity obj) {
        YView view = YView.from(obj);
        builder(view, obj);
    }

    /**
     * Fragment.getView is null until the fragment's view has been created, so call this after that
     * point.
     */
    public static void autoLoadFields(Fragment frag) {
        YView view = YView.from(frag.getView());
        builder(view, frag);
    }

    public static Context getContext() {
        return context;
    }

    public void reset() {
        CACHE.clear();
    }

    /**
     * The cast is unchecked: the registered instance is returned as T, and an unregistered class
     * raises a plain Exception.
     */
    public <T> T resolve(Class<T> cls) throws Exception {
        if (!CACHE.containsKey(cls)) {
            throw new Exception("Class not register");
        }
        return (T) CACHE.get(cls);
    }

    /**
     * Final so the order is fixed: store the context, register, then afterCreate. A failed
     * register is only printed, so afterCreate runs with whatever was cached before the failure.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        try {
            register();
        } catch (Exception e) {
            e.printStackTrace();
        }
        afterCreate();
    }

    public abstract void afterCreate();

    private DbContext dbContext;
    public DbContext getDbContext() {
        return dbContext;
    }
    public void setDbContext(DbContext dbContext) {
        this.dbContext = dbContext;
    }
    @SuppressWarnings("unchecked")
    public <T extends IService, V extends T> void register() throws Exception {
        CACHE.clear();
        Builder b = new Builder();
        builder(b);
        // start auto resolve dependency
        Map<Class<?>, Class<?>> datas = b.getContainer();
        if (datas != null) {
            Set<Class<?>> clss = datas.keySet();
            for (Class<?> cls : clss) {

                Class<?> val = datas.get(cls);
                // Each implementation needs an accessible no-arg constructor. One instance is made
                // per key, so two keys mapped to the same implementation get separate instances,
                // and an exception stops the loop with earlier entries kept.
                Object obj = val.newInstance();
                CACHE.put(cls, obj);
            }
        }
    }
}
