package org.rallavan.server.di;

import java.util.Map;

/** An object the program binds itself, under a name the configuration can refer to. */
public class DirectSingleton implements Instantiatable {
	private final String name;
	private final Object actual;

	public DirectSingleton(String name, Object actual) {
		this.name = name;
		this.actual = actual;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void instantiateSingleton(Map<String, Object> items) {
	}

	@Override
	public boolean hasInstance() {
		return true;
	}

	@Override
	public Object getInstance() {
		return actual;
	}

	@Override
	public String toString() {
		return name;
	}
}
