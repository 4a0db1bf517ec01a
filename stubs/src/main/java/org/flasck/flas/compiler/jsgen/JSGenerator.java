package org.flasck.flas.compiler.jsgen;

import java.util.List;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.compiler.ModuleExtensible;
import org.flasck.flas.compiler.jsgen.creators.JSClassCreator;
import org.flasck.flas.compiler.jsgen.creators.JSMethodCreator;
import org.flasck.flas.compiler.jsgen.form.JSLiteral;
import org.flasck.flas.compiler.jsgen.packaging.JSStorage;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.parsedForm.st.SystemTestStage;
import org.flasck.flas.repository.StackVisitor;
import org.flasck.jvm.J;

/**
 * Stand-in for the FLAS compiler's JS generation phase: a system test becomes a JS class with a
 * method per stage; the state on the stack is shared with the modules that write the steps.
 */
public class JSGenerator extends StackVisitor implements ModuleExtensible {
	private final JSStorage jse;
	private final List<TraversalProcessor> modules;
	private JSClassCreator clz;
	private JSFunctionState state;

	public JSGenerator(JSStorage jse, List<TraversalProcessor> modules) {
		this.jse = jse;
		this.modules = modules;
		push(new SharesState(jse, null, null, null));
	}

	@Override
	public List<TraversalProcessor> modules() {
		return modules;
	}

	@Override
	public void visitSystemTest(SystemTest st) {
		NameOfThing pkg = st.name.packageName();
		jse.ensurePackageExists(pkg.jsName(), pkg.jsName());
		clz = jse.newClass(pkg.jsName(), st.name);
		clz.constructor().returnVoid();
		state = new JSFunctionState();
	}

	@Override
	public void visitSystemTestStage(SystemTestStage stage) {
		JSMethodCreator meth = clz.createMethod(stage.name, true);
		meth.argument(J.FLEVALCONTEXT, "_cxt");
		meth.argument("Runner", "_runner");
		push(new SharesState(jse, meth, state, new JSLiteral("_runner")));
	}

	@Override
	public void leaveSystemTestStage(SystemTestStage stage) {
		result(null);
	}
}
