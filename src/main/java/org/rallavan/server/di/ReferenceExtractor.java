package org.rallavan.server.di;

import java.util.Map;

import org.codehaus.jettison.json.JSONObject;

/** A reference to another item, written "_name_" (or just "name" after getfrom). */
public class ReferenceExtractor {
	private final String name;

	public ReferenceExtractor(String ref) {
		this.name = isReference(ref) ? ref.substring(1, ref.length() - 1) : ref;
	}

	public static boolean isReference(Object val) {
		return val instanceof String && ((String) val).length() > 2 && ((String) val).startsWith("_") && ((String) val).endsWith("_");
	}

	public String actualName() {
		return name;
	}

	/** The value of the item referred to: the instance of an item that makes one, null for an explicit null. */
	public Object resolve(Map<String, Object> items) {
		Object ref = items.get(name);
		while (isReference(ref))
			ref = items.get(new ReferenceExtractor((String) ref).name);
		return valueOf(name, ref);
	}

	static Object valueOf(String name, Object val) {
		if (val instanceof Instantiatable) {
			Instantiatable inst = (Instantiatable) val;
			if (!inst.hasInstance())
				throw new ConfigCascadeException(name + " was not created");
			return inst.getInstance();
		}
		if (val == JSONObject.EXPLICIT_NULL || val == JSONObject.NULL)
			return null;
		if (val instanceof String && ((String) val).startsWith("%")) {
			String s = (String) val;
			return (s.startsWith("%%") ? new ConstantFormatter(s) : new ConstantExtractor(s)).compute();
		}
		return val;
	}

	@Override
	public String toString() {
		return name;
	}
}
