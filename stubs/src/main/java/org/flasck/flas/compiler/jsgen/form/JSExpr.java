package org.flasck.flas.compiler.jsgen.form;

/** Stand-in for the FLAS compiler's JSExpr: a JS expression, written as text. */
public interface JSExpr {
	String js();
}
