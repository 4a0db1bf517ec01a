package org.flasck.flas.compiler.jsgen.creators;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.compiler.jsgen.form.JSString;

/** Stand-in for the FLAS compiler's JSClassCreator: a JS class, its constructor, properties and methods. */
public class JSClassCreator {
	private final String name;
	private final JSMethodCreator ctor;
	private final List<String> props = new ArrayList<>();
	private final List<JSMethodCreator> methods = new ArrayList<>();

	public JSClassCreator(String name) {
		this.name = name;
		this.ctor = new JSMethodCreator(name);
	}

	public void implementsJava(String clz) {
		props.add(name + "._implements = " + JSString.quote(clz) + ";");
	}

	public void wantsTypeName() {
		props.add(name + ".prototype._typename = " + JSString.quote(name) + ";");
	}

	public JSMethodCreator constructor() {
		return ctor;
	}

	/** A method on each instance, or on the class itself. */
	public JSMethodCreator createMethod(String method, boolean onInstance) {
		JSMethodCreator ret = new JSMethodCreator(name + (onInstance ? ".prototype." : ".") + method);
		methods.add(ret);
		return ret;
	}

	public void write(StringBuilder sb) {
		ctor.write(sb);
		for (String p : props)
			sb.append(p + "\n");
		for (JSMethodCreator m : methods)
			m.write(sb);
	}
}
