/*
 * Makes an item's value by calling a public no-argument method on another item's instance. That
 * other item is its only reference, so it is made first. The static call is also used by
 * Instantiator for its getfrom form.
 */
package org.rallavan.server.di;

import java.util.List;
import java.util.Map;

import org.zinutils.exceptions.WrappedException;

/** An item written {"getfrom": "_item_", "method": NAME}: what that item's no-argument method returns. */
public class GetFrom implements Instantiatable {
	private final String name;
	private final ReferenceExtractor from;
	private final String method;
	private volatile Object instance;

	public GetFrom(String name, ReferenceExtractor from, String method) {
		this.name = name;
		this.from = from;
		this.method = method;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<ReferenceExtractor> getReferences() {
		return List.of(from);
	}

	@Override
	public void instantiateSingleton(Map<String, Object> items) {
		// A null result throws, so hasInstance being true means a value was obtained.
		instance = call(from, method, items);
		if (instance == null)
			throw new ConfigException(method + " of " + from + " gave nothing for " + name);
	}

	static Object call(ReferenceExtractor from, String method, Map<String, Object> items) {
		Object on = from.resolve(items);
		try {
			// getMethod finds public methods only, inherited ones included; a missing method or a
			// failure inside it is rethrown wrapped.
			return on.getClass().getMethod(method).invoke(on);
		} catch (ReflectiveOperationException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	@Override
	public boolean hasInstance() {
		return instance != null;
	}

	@Override
	public Object getInstance() {
		return instance;
	}

	@Override
	public String toString() {
		return name;
	}
}
