/*
 * Holds interface-to-implementation class pairs that EngineContext.register turns into cached
 * instances.
 */
package vn.com.welrinix.library;

import java.util.HashMap;
import java.util.Map;

public class Builder { 
	
	@SuppressWarnings("rawtypes")
	private Map<Class<?>, Class<?>> Container = new HashMap<Class<?>, Class<?>>();
	
	public Map<Class<?>, Class<?>> getContainer() {
		return Container;
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IService, V extends T> void register(Class<V> V, Class<T> T) throws Exception {
		// Keyed by the interface, so a second registration for the same interface replaces the
		// first.
		Container.put(T, V);
	}
	
	
}
