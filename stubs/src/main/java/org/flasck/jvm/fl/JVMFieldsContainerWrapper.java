// Stands in for the FLAS runtime's base of generated struct and entity classes: the fields are held in a map.
package org.flasck.jvm.fl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.zinutils.exceptions.WrappedException;

public class JVMFieldsContainerWrapper implements FieldsContainerWrapper, Cloneable {
	/** The fields, as generated code sets them. */
	public class State {
		private Map<String, Object> fields = new TreeMap<>();

		public void set(String key, Object value) {
			fields.put(key, value);
		}
	}

	public State state = new State();

	public JVMFieldsContainerWrapper(FLEvalContext cx, String type) {
		state.set("_type", type);
	}

	@Override
	public Object get(String key) {
		return state.fields.get(key);
	}

	@Override
	public void set(String key, Object value) {
		state.set(key, value);
	}

	@Override
	public void clear(String key) {
		state.fields.remove(key);
	}

	@Override
	public String id() {
		return (String) get("_id");
	}

	/** The data fields with "_id" and "_type", but no other underscore field. */
	public void all(BiConsumer<String, Object> each) {
		new TreeMap<>(state.fields).forEach((k, v) -> {
			if (!k.startsWith("_") || k.equals("_id") || k.equals("_type"))
				each.accept(k, v);
		});
	}

	@Override
	public void allPlus(BiConsumer<String, Object> each) {
		new TreeMap<>(state.fields).forEach(each);
	}

	/** A copy whose fields and lists can change without touching this one. */
	@Override
	public JVMFieldsContainerWrapper clone() {
		try {
			JVMFieldsContainerWrapper ret = (JVMFieldsContainerWrapper) super.clone();
			ret.state = ret.new State();
			state.fields.forEach((k, v) -> ret.state.set(k, v instanceof List ? new ArrayList<>((List<?>) v) : v));
			return ret;
		} catch (CloneNotSupportedException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + state.fields;
	}
}
