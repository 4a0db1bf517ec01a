package org.flasck.flas.compiler.jsgen.form;

import org.flasck.flas.tc3.NamedType;

/** Stand-in for the FLAS compiler's JSOfClass: the JS class of a type. */
public class JSOfClass implements JSExpr {
	private final NamedType type;

	public JSOfClass(NamedType type) {
		this.type = type;
	}

	@Override
	public String js() {
		return type.name().jsName();
	}
}
