// Stands in for the FLAS runtime's Crobag: entries kept in the order of their keys, in the field "entries".
package org.flasck.jvm.builtin;

import java.util.Map;
import java.util.TreeMap;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.ResponseWithMessages;
import org.flasck.jvm.fl.JVMFieldsContainerWrapper;
import org.zinutils.exceptions.NotImplementedException;

public class Crobag extends JVMFieldsContainerWrapper {
	public Crobag(FLEvalContext cx) {
		super(cx, "Crobag");
		set("entries", new TreeMap<String, Object>());
	}

	/** The FLAS constructor: a new empty Crobag. */
	public static Object _ctor_new(FLEvalContext cx, Object[] args) {
		return new ResponseWithMessages(new Crobag(cx));
	}

	/** Applies the change op to the entry at key: "put" sets it to after. */
	@SuppressWarnings("unchecked")
	public void _change(FLEvalContext cx, String op, String key, Object before, Object after) {
		if (!"put".equals(op))
			throw new NotImplementedException("Crobag change " + op);
		((Map<String, Object>) get("entries")).put(key, after);
	}
}
