/*
 * Builds configured objects by reflection from a map of properties. The constructor keeps the
 * properties other than "class" and records each "_item_" value, and any getfrom item, as a
 * reference to be made first. assertValidity checks ahead that a constructor can be chosen.
 * instantiateSingleton keeps one made object, while instantiateSeparate makes a fresh one on every
 * call, as DehydratedHandler does per request. Each constructor argument is found by valueOf and
 * then fitted to the parameter's type by convert.
 */
package org.rallavan.server.di;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.rallavan.ziwsh.intf.Param;

/**
 * An item written {"class": NAME, param: value, ...}: an object of that class, made with the public constructor whose
 * @Param names can all be given the most values. A parameter takes the entry's own value of that name ("_item_" refers
 * to another item), else the top-level item of that name; "instantiatableName" is the item's own name. With "getfrom": "_item_"
 * and "method": NAME instead, it is what that item's no-argument method returns, which must be of the class.
 */
public class Instantiator implements Instantiatable {
	private final String file;
	private final String name;
	private final Class<?> clz;
	/**
	 * Sorted by name, so error messages list the keys in a fixed order.
	 */
	private final Map<String, Object> props = new TreeMap<>();
	private final List<ReferenceExtractor> refs = new ArrayList<>();
	private final ReferenceExtractor getfrom;
	private volatile Object instance;

	public Instantiator(String file, String name, Map<String, Object> props, Map<String, Object> items, Consumer<String> errors) throws ClassNotFoundException {
		this.file = file;
		this.name = name;
		// Thrown before the class is loaded, so an ignored entry may name a class that is absent.
		if (Boolean.TRUE.equals(props.get("ignore")))
			throw new IgnoreException(name);
		this.clz = Class.forName((String) props.get("class"));
		this.getfrom = props.containsKey("getfrom") ? new ReferenceExtractor((String) props.get("getfrom")) : null;
		if (getfrom != null)
			refs.add(getfrom);
		for (Map.Entry<String, Object> e : props.entrySet()) {
			// With getfrom only "method" is kept, since other values would never reach a
			// constructor.
			if (e.getKey().equals("class") || getfrom != null && !e.getKey().equals("method"))
				continue;
			this.props.put(e.getKey(), e.getValue());
			if (ReferenceExtractor.isReference(e.getValue()))
				refs.add(new ReferenceExtractor((String) e.getValue()));
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<ReferenceExtractor> getReferences() {
		return refs;
	}

	@Override
	public void assertValidity(Map<String, Object> items, Consumer<String> errors) {
		if (getfrom == null && chooseConstructor(items) == null)
			errors.accept("no constructor of " + clz.getName() + " takes the parameters given for " + name + " in " + file + ": " + props.keySet());
	}

	@Override
	public boolean willBeA(Class<?> want, Map<String, Object> items) {
		// Judged from the declared class alone, which also holds for getfrom because fetch rejects
		// anything not of that class.
		return want.isAssignableFrom(clz);
	}

	@Override
	public void instantiateSingleton(Map<String, Object> items) throws Exception {
		instance = instantiateSeparate(items);
	}

	/** Makes a new object each time it is called. */
	public Object instantiateSeparate(Map<String, Object> items) {
		if (getfrom != null)
			return fetch(items);
		Constructor<?> ctor = chooseConstructor(items);
		// Reached when no constructor qualifies, for instance when a parameter's name is in
		// neither the entry nor the items.
		if (ctor == null)
			throw new ConfigException("cannot create " + name + " of " + clz.getName());
		Parameter[] ps = ctor.getParameters();
		Object[] args = new Object[ps.length];
		// Every parameter here has @Param, since chooseConstructor skips constructors with any
		// unannotated one.
		for (int i = 0; i < ps.length; i++)
			args[i] = convert(ps[i], valueOf(ps[i].getAnnotation(Param.class).value(), items));
		try {
			return ctor.newInstance(args);
		} catch (Exception ex) {
			throw org.zinutils.exceptions.WrappedException.wrap(ex);
		}
	}

	private Object fetch(Map<String, Object> items) {
		Object ret = GetFrom.call(getfrom, (String) props.get("method"), items);
		if (!clz.isInstance(ret))
			throw new ConfigException(props.get("method") + " of " + getfrom + " gave " + ret + " for " + name + ", not a " + clz.getName());
		return ret;
	}

	private Constructor<?> chooseConstructor(Map<String, Object> items) {
		Constructor<?> best = null;
		outer:
		for (Constructor<?> c : clz.getConstructors()) {
			for (Parameter p : c.getParameters()) {
				Param pa = p.getAnnotation(Param.class);
				// A constructor qualifies only if every parameter is annotated and its name is
				// "instantiatableName", a key of this entry or a top-level item; one with no
				// parameters always qualifies.
				if (pa == null || !pa.value().equals("instantiatableName") && !props.containsKey(pa.value()) && !items.containsKey(pa.value()))
					continue outer;
			}
			// The qualifying constructor with the most parameters wins; on a tie the one met first
			// stays.
			if (best == null || c.getParameterCount() > best.getParameterCount())
				best = c;
		}
		return best;
	}

	private Object valueOf(String param, Map<String, Object> items) {
		if (param.equals("instantiatableName"))
			return name;
		// Not in the entry: a top-level item of that name gives its made instance, a JSON null
		// gives null and a "%" string gives its constant.
		if (!props.containsKey(param))
			return ReferenceExtractor.valueOf(param, items.get(param));
		Object val = props.get(param);
		// An "_item_" value resolves to that item's instance, following chains of references.
		if (ReferenceExtractor.isReference(val))
			return new ReferenceExtractor((String) val).resolve(items);
		return ReferenceExtractor.valueOf(param, val);
	}

	private Object convert(Parameter p, Object val) {
		Class<?> t = p.getType();
		// A JSON number such as 8080 becomes an int, long or double to match the parameter's type.
		if (val instanceof Number) {
			Number n = (Number) val;
			if (t == int.class || t == Integer.class)
				return n.intValue();
			if (t == long.class || t == Long.class)
				return n.longValue();
			if (t == double.class || t == Double.class)
				return n.doubleValue();
		} else if (val instanceof String) {
			// Strings become a File for File parameters, and "42" becomes 42 for int or Integer
			// ones; a non-numeric string throws NumberFormatException.
			if (t == File.class)
				return new File((String) val);
			if (t == int.class || t == Integer.class)
				return Integer.parseInt((String) val);
		}
		// Null is refused only for primitives; otherwise a value must be an instance of a
		// reference parameter's type, and a boolean parameter needs a Boolean.
		if (val == null ? t.isPrimitive() : !t.isPrimitive() && !t.isInstance(val) || t == boolean.class && !(val instanceof Boolean))
			throw new ConfigException("parameter " + p.getAnnotation(Param.class).value() + " of " + name + " cannot be " + val);
		return val;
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
		return name + "[" + clz.getName() + "]";
	}
}
