package org.flasck.flas.compiler.jsgen;

import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.compiler.jsgen.creators.JSMethodCreator;
import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.compiler.jsgen.packaging.JSStorage;

/** Stand-in for the FLAS compiler's SystemTestModule: a module that writes system-test steps into the JS. */
public interface SystemTestModule {
	void inject(JSStorage jse, JSMethodCreator meth, JSFunctionState state, JSBlockCreator block, JSExpr runner);
}
