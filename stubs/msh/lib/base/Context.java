// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import msh.lib.base.iface.IContext;

/**
 * A context over a map from each type to the object kept under it.
 */
public class Context implements IContext {
	private final Map<Class<?>, Object> values = new ConcurrentHashMap<>();

	public <T> void put(Class<T> type, T value) {
		values.put(type, value);
	}

	@Override
	public <T> T get(Class<T> type) {
		return type.cast(values.get(type));
	}

	@Override
	public <T> T getAs(Class<T> type) {
		return get(type);
	}
}
