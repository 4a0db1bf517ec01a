package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.creators.JSMethodCreator;
import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.compiler.jsgen.packaging.JSStorage;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.ResultAware;

/** Stand-in for the FLAS compiler's SharesState: the JS being written where a module is called, handed to that module. */
public class SharesState implements RepositoryVisitor, ResultAware {
	private final JSStorage jse;
	private final JSMethodCreator meth;
	private final JSFunctionState state;
	private final JSExpr runner;

	public SharesState(JSStorage jse, JSMethodCreator meth, JSFunctionState state, JSExpr runner) {
		this.jse = jse;
		this.meth = meth;
		this.state = state;
		this.runner = runner;
	}

	public void shareWith(Object module) {
		((SystemTestModule) module).inject(jse, meth, state, meth, runner);
	}

	/** A step writes its own statements, so what it passes back is not kept. */
	@Override
	public void result(Object r) {
	}
}
