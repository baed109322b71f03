/*
 * Application base that builds a small service registry and binds Android views to fields by
 * reflection. At startup onCreate stores the application context, calls the subclass
 * builder(Builder) to collect interface/implementation pairs, creates one instance of each into a
 * static cache, then runs afterCreate. resolve hands out those cached instances. The static
 * autoLoadFields helpers scan an activity or fragment: view fields are filled from views named
 * like the field, @Clicked listeners are attached, and @Bind fields are copied from intent extras
 * or fragment arguments.
 */
package vn.com.welrinix.library;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import vn.com.welrinix.library.annotation.Bind;
import vn.com.welrinix.library.annotation.Clicked;
import vn.com.welrinix.library.core.ClassUtils;
import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.DbContext;

public abstract class EngineContext extends Application implements BuilderCallback {

	/**
	 * Static, so any code can read it through getContext; it stays null until onCreate has run.
	 */
	private static Context Context = null;
	
	private DbContext db;
	
	/**
	 * Static, so every EngineContext, ENTRY included, reads the same entries; weak keys allow an
	 * entry to drop once its key class is no longer reachable.
	 */
	private static final Map<Class<?>, Object> CACHE = Collections.synchronizedMap(new WeakHashMap<Class<?>, Object>());
	
	/**
	 * Fallback used by YActivity and YFragment when the application is not an EngineContext;
	 * because CACHE is static, resolve through ENTRY still sees what the real application
	 * registered.
	 */
	public static final EngineContext ENTRY = new EntryContext();
	
	/**
	 * Empty implementation: registers nothing and does nothing after creation.
	 */
	public static class EntryContext extends EngineContext{
		@Override
		public void builder(Builder builder) {
			
		}

		@Override
		public void afterCreate() {
			
		}
	
		
	}
	
	/**
	 * Walks every field of the target, including those that ClassUtils.getAllFields returns from
	 * superclasses, and handles each field on its own. A failure on one field is logged with its
	 * name, and the loop moves on to the next field.
	 */
	private static void builder(YView view, Object target){
		Field[] fields = ClassUtils.getAllFields(target.getClass());
		for (Field f : fields) {
			try {
				f.setAccessible(true);
				// A View-typed field is filled from the view whose id name equals the field name,
				// so a field named btnSave gets the view with id btnSave; when nothing is found
				// the field is left unchanged.
				if (View.class.isAssignableFrom(f.getType())) {
					YView tmp = view.find(f.getName());
					if (tmp != null) {
						try {
							f.set(target, tmp.getView());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Set sự kiện OnEvent
					if (f.isAnnotationPresent(Clicked.class) && View.OnClickListener.class.isAssignableFrom(f.getType())) {
						// The listener is read from the field at this moment, so it must already
						// be assigned, for example by a field initializer, or the ids get no
						// listener.
						int[] ids = f.getAnnotation(Clicked.class).value();
						for (int id : ids) {
							YView tmp = view.find(id);
							if (tmp != null) {
								try {
									View.OnClickListener listener = (View.OnClickListener) f.get(target);
									if (listener != null) {
										tmp.setOnClickListener(listener);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						// A @Clicked listener field is never also treated as a @Bind field.
						continue;
					}
					if(f.isAnnotationPresent(Bind.class)){
						f.setAccessible(true);
						// An empty @Bind value falls back to the field name, so @Bind on a field
						// named userId reads the extra or argument "userId".
						String name = f.getAnnotation(Bind.class).value();
						if(StringUtils.isEmpty(name))
							name = f.getName();
					    // Activity is tested first, then the platform Fragment, then the androidx
					    // Fragment; a value whose type does not fit the field throws
					    // IllegalArgumentException, which is printed and leaves the field as it
					    // was.
					    if(Activity.class.isAssignableFrom(target.getClass())){
					    	Activity activity = (Activity)target;
					    	if(activity.getIntent().hasExtra(name)){
					    		Object value = activity.getIntent().getExtras().get(name);
					    		try {
									f.set(target, value);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
					    	}
					    }else if(Fragment.class.isAssignableFrom(target.getClass())){
					    	Fragment frg = (Fragment) target;
					    	if(frg.getArguments() != null && frg.getArguments().containsKey(name)){
					    		Object value = frg.getArguments().get(name);
					    		try {
									f.set(target, value);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
					    	}
					    }else if(androidx.fragment.app.Fragment.class.isAssignableFrom(target.getClass())){
					    	androidx.fragment.app.Fragment frg = (androidx.fragment.app.Fragment) target;
					    	if(frg.getArguments() != null && frg.getArguments().containsKey(name)){
					    		Object value = frg.getArguments().get(name);
					    		try {
									f.set(target, value);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
					    	}
					    }
					}
				}
			} catch (Exception ex) {
				Log.w("builder", f.getName());
			}
		}

		try {
			// The target acts as the listener itself only when it implements OnClickListener and
			// its onClick(View) carries @Clicked; any error in this step is ignored.
			if (View.OnClickListener.class.isAssignableFrom(target.getClass())) {
				Method method = ClassUtils.getMethod(target.getClass(), "onClick", View.class);
				if (method != null && method.isAnnotationPresent(Clicked.class)) {
					int[] ids = method.getAnnotation(Clicked.class).value();
					for (int id : ids) {
						YView tmp = view.find(id);
						if (tmp != null) {
							tmp.setOnClickListener((View.OnClickListener) target);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Binds against the activity's content, so it must run after setContentView.
	 */
	public static void autoLoadFields(Activity activity){
		YView context = YView.from(activity);
		builder(context, activity);
	}
	
	public static void autoLoadFields(Fragment frm){
		// Uses getView(), so the fragment's view must already exist when this is called.
		YView context = YView.from(frm.getView());
		builder(context, frm);
	}
	
	public static void autoLoadFields(androidx.fragment.app.Fragment frm){
		YView context = YView.from(frm.getView());
		builder(context, frm);
	}
	

	public static Context getContext(){
		return Context;
	}
	
	/**
	 * After this, resolve fails for every class until register runs again.
	 */
	public void reset(){
		CACHE.clear();
	}
	
	/**
	 * Returns the same cached instance on every call for a registered key; an unregistered class
	 * throws a plain Exception rather than returning null.
	 */
	public <T> T resolve(Class<T> T) throws Exception{
		if(CACHE.containsKey(T)){
			T value = (T) CACHE.get(T);
			return value;
		}
		throw new Exception("Class not register");
	}
	
	/**
	 * Final so the order holds: the context is stored before register, letting service
	 * constructors call getContext, and afterCreate runs only once every service is cached. A
	 * registration failure is rethrown unchecked and stops startup.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		Context = getApplicationContext();
		
		try {
			register();
		} catch (Exception e) {
			throw new RuntimeException("Service registration failed", e);
		}
		afterCreate();
	}
	
	public DbContext getDbContext(){
		return db;
	}

	public void setDbContext(DbContext db){
		this.db = db;
	}

	@SuppressWarnings("unchecked")
	public <T extends IService, V extends T> void register() throws Exception{
		// Clearing first means re-running register rebuilds the registry from scratch instead of
		// merging.
		CACHE.clear();
		Builder builder = new Builder();
		builder(builder);
		Map<Class<?>, Class<?>> cfg = builder.getContainer();
		
		if(cfg != null){
			Iterator<Class<?>> keys = cfg.keySet().iterator();
			while (keys.hasNext()) {
			    Class<?> key = keys.next();
			    Class<?> classInstance = cfg.get(key);
			    // Needs an accessible no-argument constructor; if any creation throws, the loop
			    // stops and CACHE holds only the entries made before it.
			    Object instance = classInstance.newInstance();
			    CACHE.put(key, instance);
			}
		}
		
	}
	
	
	/**
	 * Runs once at the end of onCreate, after every service is in the cache.
	 */
	public abstract void afterCreate();
}
