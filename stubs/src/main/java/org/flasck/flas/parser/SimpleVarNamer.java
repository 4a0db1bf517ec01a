package org.flasck.flas.parser;

import org.flasck.flas.commonBase.names.SolidName;

/** Stand-in for the FLAS compiler's SimpleVarNamer: names the variables (fields) inside a definition. */
public class SimpleVarNamer {
	private final SolidName container;

	public SimpleVarNamer(SolidName container) {
		this.container = container;
	}

	public SolidName nameVar(String var) {
		return new SolidName(container, var);
	}
}
