package org.rallavan.server.di;

import java.util.Map;

/** A request or websocket processor kept as its recipe: each request gets a new one. */
public class DehydratedHandler<T> {
	private final Instantiator inst;
	private final Map<String, Object> items;

	public DehydratedHandler(Instantiatable inst, Map<String, Object> items) {
		this.inst = (Instantiator) inst;
		this.items = items;
	}

	public boolean isA(Class<?> clz) {
		return inst.willBeA(clz, items);
	}

	@SuppressWarnings("unchecked")
	public T hydrate() {
		return (T) inst.instantiateSeparate(items);
	}

	@Override
	public String toString() {
		return inst.getName();
	}
}
