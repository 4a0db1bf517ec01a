package org.flasck.flas.compiler.jsgen.form;

/** Stand-in for the FLAS compiler's JSLiteral: JS text written as it is. */
public class JSLiteral implements JSExpr {
	private final String text;

	public JSLiteral(String text) {
		this.text = text;
	}

	@Override
	public String js() {
		return text;
	}
}
