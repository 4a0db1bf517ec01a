package org.flasck.flas.compiler.jsgen.creators;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.compiler.jsgen.form.JSLiteral;
import org.flasck.flas.compiler.jsgen.form.JSString;

/** Stand-in for the FLAS compiler's JSBlockCreator: a block of JS statements, each written as a line. */
public class JSBlockCreator {
	protected final List<String> stmts = new ArrayList<>();
	private int nextVar = 1;

	/** A variable holding the test runner's module of this name. */
	public JSExpr module(JSExpr runner, String javaName, String jsName) {
		String v = "_m" + nextVar++;
		stmts.add("var " + v + " = " + runner.js() + ".module(" + JSString.quote(jsName) + ");");
		return new JSLiteral(v);
	}

	/** A call on a test module whose failure fails the test. */
	public void assertable(JSExpr on, String method, JSExpr... args) {
		StringBuilder sb = new StringBuilder(on.js() + "." + method + "(_cxt");
		for (JSExpr a : args)
			sb.append(", " + a.js());
		stmts.add(sb + ");");
	}

	public JSExpr introduceVar(String var) {
		String v = "this._iv_" + var;
		stmts.add(v + " = _cxt.boundVar(" + JSString.quote(var) + ");");
		return new JSLiteral(v);
	}

	public JSExpr string(String s) {
		return new JSString(s);
	}
}
