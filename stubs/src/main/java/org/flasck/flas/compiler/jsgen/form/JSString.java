package org.flasck.flas.compiler.jsgen.form;

/** Stand-in for the FLAS compiler's JSString: a quoted JS string. */
public class JSString implements JSExpr {
	private final String s;

	public JSString(String s) {
		this.s = s;
	}

	@Override
	public String js() {
		return quote(s);
	}

	public static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
