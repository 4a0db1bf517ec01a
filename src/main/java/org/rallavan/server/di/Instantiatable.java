package org.rallavan.server.di;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** An item of the configuration that is (or makes) one object, once the items it refers to are made. */
public interface Instantiatable {
	String getName();

	/** The other items this one needs made before it. */
	default List<ReferenceExtractor> getReferences() {
		return List.of();
	}

	default void assertValidity(Map<String, Object> items, Consumer<String> errors) {
	}

	default boolean willBeA(Class<?> clz, Map<String, Object> items) {
		return false;
	}

	void instantiateSingleton(Map<String, Object> items) throws Exception;

	boolean hasInstance();

	Object getInstance();

	/** Called with every made instance once all are made. */
	default void provideMe(Object instance, Map<String, Object> items) {
	}
}
