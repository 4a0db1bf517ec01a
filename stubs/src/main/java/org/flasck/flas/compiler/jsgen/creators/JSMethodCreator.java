package org.flasck.flas.compiler.jsgen.creators;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.compiler.jsgen.form.JSExpr;

/** Stand-in for the FLAS compiler's JSMethodCreator: a JS function or method and its body. */
public class JSMethodCreator extends JSBlockCreator {
	private final String fullName;
	private final List<String> args = new ArrayList<>();
	private final List<String> doc = new ArrayList<>();

	public JSMethodCreator(String fullName) {
		this.fullName = fullName;
	}

	public void argument(String type, String name) {
		args.add(name);
		doc.add("@param {" + type + "} " + name);
	}

	public void returnsType(String type) {
		doc.add("@returns {" + type + "}");
	}

	public void returnVoid() {
		stmts.add("return;");
	}

	public void returnObject(JSExpr expr) {
		stmts.add("return " + expr.js() + ";");
	}

	public JSExpr makeArray(JSExpr... elts) {
		List<String> js = new ArrayList<>();
		for (JSExpr e : elts)
			js.add(e.js());
		return () -> "[" + String.join(", ", js) + "]";
	}

	void write(StringBuilder sb) {
		if (!doc.isEmpty())
			sb.append("/** " + String.join(" ", doc) + " */\n");
		sb.append(fullName + " = function(" + String.join(", ", args) + ") {\n");
		for (String s : stmts)
			sb.append("\t" + s + "\n");
		sb.append("};\n");
	}
}
