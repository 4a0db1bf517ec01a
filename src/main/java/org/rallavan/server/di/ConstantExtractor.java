/*
 * Turns a "%package.Class.FIELD" spec into the value of that public static field, found by
 * reflection. assertValidity tries the lookup only to report a failure as an error, and
 * instantiateSingleton looks the value up again and keeps it.
 */
package org.rallavan.server.di;

import java.util.Map;
import java.util.function.Consumer;

/** The value of a static field, written "%package.Class.FIELD". */
public class ConstantExtractor implements Instantiatable {
	protected final String spec;
	private Object value;
	/**
	 * Kept apart from value because a constant may be null and must still count as made.
	 */
	private boolean made;

	public ConstantExtractor(String spec) {
		this.spec = spec;
	}

	public static Object extract(String field) {
		int idx = field.lastIndexOf('.');
		try {
			// Splits at the last dot, so "a.b.C.MAX" reads field MAX of class a.b.C; any failure,
			// such as no such class or field, becomes a ConfigException.
			return Class.forName(field.substring(0, Math.max(idx, 0))).getField(field.substring(idx + 1)).get(null);
		} catch (Exception ex) {
			throw new ConfigException("there is no constant " + field);
		}
	}

	protected Object compute() {
		// Drops the single leading "%"; subclasses override this for other spec forms.
		return extract(spec.substring(1));
	}

	@Override
	public String getName() {
		return spec;
	}

	@Override
	public void assertValidity(Map<String, Object> items, Consumer<String> errors) {
		try {
			compute();
		} catch (ConfigException ex) {
			errors.accept(ex.getMessage());
		}
	}

	@Override
	public void instantiateSingleton(Map<String, Object> items) {
		value = compute();
		made = true;
	}

	@Override
	public boolean hasInstance() {
		return made;
	}

	@Override
	public Object getInstance() {
		return value;
	}
}
