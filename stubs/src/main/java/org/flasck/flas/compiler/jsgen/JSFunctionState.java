package org.flasck.flas.compiler.jsgen;

import java.util.HashMap;
import java.util.Map;

import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.parsedForm.IntroduceVar;

/** Stand-in for the FLAS compiler's JSFunctionState: the JS that holds each variable a test introduces. */
public class JSFunctionState {
	private final Map<IntroduceVar, JSExpr> introductions = new HashMap<>();

	public void addIntroduction(IntroduceVar iv, JSExpr expr) {
		introductions.put(iv, expr);
	}

	public JSExpr introduction(IntroduceVar iv) {
		return introductions.get(iv);
	}
}
