package org.rallavan.ziwsh.jvm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the handlers met while marshalling, by name, so that calls coming back to them can
 * find them.
 */
public class CollectingState {
	private final Map<String, Object> handlers = new ConcurrentHashMap<>();

	public void collect(String name, Object handler) {
		handlers.put(name, handler);
	}

	public Object handler(String name) {
		return handlers.get(name);
	}
}
