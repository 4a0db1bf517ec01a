/*
 * Generates JavaScript for Rallavan secondary definitions and for the steps of system tests. Every
 * step visit records the StackVisitor and lets the SharesState on top of its stack share with this
 * generator. Values produced while the step is on the stack then arrive through result in order,
 * and its leave method reads them back by position. Bind steps also introduce a JS variable and
 * record it in the shared function state.
 */
package org.rallavan.compiler.gen;

import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.commonBase.Expr;
import org.flasck.flas.compiler.jsgen.ExprGeneratorJS;
import org.flasck.flas.compiler.jsgen.ExprGeneratorModule;
import org.flasck.flas.compiler.jsgen.JSFunctionState;
import org.flasck.flas.compiler.jsgen.SharesState;
import org.flasck.flas.compiler.jsgen.SystemTestModule;
import org.flasck.flas.compiler.jsgen.creators.JSBlockCreator;
import org.flasck.flas.compiler.jsgen.creators.JSClassCreator;
import org.flasck.flas.compiler.jsgen.creators.JSMethodCreator;
import org.flasck.flas.compiler.jsgen.form.JSExpr;
import org.flasck.flas.compiler.jsgen.form.JSLiteral;
import org.flasck.flas.compiler.jsgen.form.JSOfClass;
import org.flasck.flas.compiler.jsgen.form.JSString;
import org.flasck.flas.compiler.jsgen.packaging.JSStorage;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.repository.NestedVisitor;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.repository.ResultAware;
import org.flasck.flas.repository.StackVisitor;
import org.flasck.jvm.J;
import org.rallavan.compiler.parsing.impl.SecondaryDefn;
import org.rallavan.compiler.parsing.impl.RallavanBindPersonaStep;
import org.rallavan.compiler.parsing.impl.RallavanBindStep;
import org.rallavan.compiler.parsing.impl.RallavanDataStep;
import org.rallavan.compiler.parsing.impl.RallavanDumpStep;
import org.rallavan.compiler.parsing.impl.RallavanHasBenchStep;
import org.rallavan.compiler.parsing.impl.RallavanHasEntityLinkStep;
import org.rallavan.compiler.parsing.impl.RallavanUserStep;
import org.rallavan.compiler.traverser.impl.RallavanLeafAdapter;
import org.rallavan.compiler.traverser.impl.RallavanTraversalProcessor;
import org.rallavan.interfaces.Secondary;

/**
 * Emits JS for secondary definitions and Rallavan system-test steps. Each step's visit clears
 * results and pushes this generator. Its leave emits an assertable call on RallavanTestModule, then
 * passes a null result.
 */
public class RallavanGenerator extends RallavanLeafAdapter implements RallavanTraversalProcessor, SystemTestModule, ResultAware, ExprGeneratorModule {
	private JSStorage jse;
	private JSFunctionState state;
	private JSBlockCreator block;
	/**
	 * Receiver expression passed to every block.module call that reaches RallavanTestModule.
	 */
	private JSExpr runner;	
	/**
	 * Values delivered through result for the current step, read back by index in the order they
	 * arrived.
	 */
	private final List<Object> results = new ArrayList<>();
	/**
	 * StackVisitor from the most recent step visit; visitExpr and the data, user, dump and
	 * has-step leave methods use it.
	 */
	private StackVisitor visitor;

	/**
	 * Supplies the storage, function state, block and runner that the generating methods write
	 * through.
	 */
	public void inject(JSStorage jse, JSMethodCreator meth, JSFunctionState state, JSBlockCreator block, JSExpr runner) {
		this.jse = jse;
		this.state = state;
		this.block = block;
		this.runner = runner;
	}
	
	@Override
	public boolean generateFnOrCtor(NestedVisitor sv, JSFunctionState state, JSBlockCreator block, RepositoryEntry defn, String myName, int nargs) {
		// Returns false for every definition, without writing anything to the block.
		return false;
	}

	@Override
	public void visitSecondaryDefn(RepositoryVisitor visitor, SecondaryDefn e) {
		// When generate is false the method returns before obtainThings, so nothing is shared or
		// emitted.
		if (!e.generate)
			return;
		obtainThings(visitor);
		// The class goes into the JS package of the definition's package name, which is first
		// ensured to exist under its container's JS name.
		String pkg = e.fullName.packageName().jsName();
		jse.ensurePackageExists(pkg, e.fullName.container().jsName());
		JSClassCreator ctr = jse.newClass(pkg, e.fullName);
		ctr.implementsJava(Secondary.class.getName());
		ctr.wantsTypeName();
		JSMethodCreator ctor = ctr.constructor();
		ctor.returnVoid();
		// ofEntity returns null for a bytype secondary and otherwise the class of the contained
		// type, which relies on contains having been bound to a definition.
		JSMethodCreator entityType = ctr.createMethod("ofEntity", false);
		entityType.argument(J.FLEVALCONTEXT, "_cxt");
		entityType.returnsType("java.lang.Class");
		if (e.contains == null)
			entityType.returnObject(new JSLiteral("null"));
		else
			entityType.returnObject(new JSOfClass(e.contains.defn()));
		
		JSMethodCreator getFields = ctr.createMethod("fieldNames", false);
		getFields.argument(J.FLEVALCONTEXT, "_cxt");
		getFields.returnsType("java.util.List");
		// fieldNames is null for bytype even when fields were listed; otherwise it is an array of
		// the field names in declaration order, so fields a and b give the strings a and b.
		if (e.contains == null)
			getFields.returnObject(new JSLiteral("null"));
		else {
			JSExpr[] arr = new JSExpr[e.fields.size()];
			int i = 0;
			for (UnresolvedVar f : e.fields) {
				arr[i++] = new JSString(f.var);
			}
			getFields.returnObject(getFields.makeArray(arr));
		}
	}

	@Override
	public void visitDataStep(RepositoryVisitor visitor, RallavanDataStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveDataStep(RepositoryVisitor visitor, RallavanDataStep s) {
		// results.get(0) is the first value delivered while this step was on the stack; if none
		// arrived, get(0) throws IndexOutOfBoundsException.
		JSExpr expr = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		block.assertable(expr, "data", new JSExpr[] {(JSExpr) results.get(0), new JSString(s.dir.text)});
		this.visitor.result(null);
	}
	
	@Override
	public void visitUserStep(RepositoryVisitor visitor, RallavanUserStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveUserStep(RepositoryVisitor visitor, RallavanUserStep s) {
		JSExpr expr = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// The user and attach calls are emitted with the same two arguments, user before attach.
		block.assertable(expr, "user", new JSExpr[] {(JSExpr) results.get(0), new JSString(s.user.text)});
		block.assertable(expr, "attach", new JSExpr[] {(JSExpr) results.get(0), new JSString(s.user.text)});
		this.visitor.result(null);
	}
	
	@Override
	public void visitDumpStep(RepositoryVisitor visitor, RallavanDumpStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveDumpStep(RepositoryVisitor visitor, RallavanDumpStep s) {
		JSExpr expr = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// Dump passes only the first result.
		block.assertable(expr, "dump", new JSExpr[] {(JSExpr) results.get(0)});
		this.visitor.result(null);
	}
	
	@Override
	public void visitHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}

	@Override
	public void leaveHasBenchStep(RepositoryVisitor visitor, RallavanHasBenchStep s) {
		JSExpr expr = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// hasBench passes the first result with the arena id and bench name as literal strings.
		block.assertable(expr, "hasBench", new JSExpr[] {(JSExpr) results.get(0), new JSString(s.arenaId.text), new JSString(s.bench.text)});
		this.visitor.result(null);
	}
	
	@Override
	public void visitHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveHasEntityLinkStep(RepositoryVisitor visitor, RallavanHasEntityLinkStep s) {
		JSExpr expr = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// hasEntityLink passes the first result with the bench id and entity id as literal
		// strings.
		block.assertable(expr, "hasEntityLink", new JSExpr[] {(JSExpr) results.get(0), new JSString(s.benchId.text), new JSString(s.entityId.text)});
		this.visitor.result(null);
	}
	
	@Override
	public void visitBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveBindStep(RepositoryVisitor visitor, RallavanBindStep s) {
		StackVisitor sv = (StackVisitor) visitor;
		// The variable is introduced before the call so it can be passed as the call's last
		// argument.
		JSExpr jsv = block.introduceVar(s.introducedVar().var);
		JSExpr module = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// Needs at least two results; the third argument is the unique name of the bound type,
		// which requires typeRef to have a definition.
		block.assertable(module, "obtainDataEntry", new JSExpr[] { (JSExpr) results.get(0), (JSExpr) results.get(1), block.string(s.typeRef().defn().name().uniqueName()), jsv});
		// Records jsv as the JS form of the step's introduced variable in the shared function
		// state.
		state.addIntroduction(s.introducedVar(), jsv);
		sv.result(null);

	}

	@Override
	public void visitBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s) {
		this.visitor = (StackVisitor) visitor;
		obtainThings(visitor);
		results.clear();
		this.visitor.push(this);
	}
	
	@Override
	public void leaveBindPersonaStep(RepositoryVisitor visitor, RallavanBindPersonaStep s) {
		StackVisitor sv = (StackVisitor) visitor;
		JSExpr jsv = block.introduceVar(s.introducedVar().var);
		JSExpr module = block.module(runner, "org.rallavan.storage.memory.RallavanTester", "org.rallavan.storage.memory.RallavanTestModule");
		// Persona binding uses the first four results in arrival order, then the type's unique
		// name and the new variable.
		block.assertable(module, "obtainPersona", new JSExpr[] { (JSExpr) results.get(0), (JSExpr) results.get(1), (JSExpr) results.get(2), (JSExpr) results.get(3), block.string(s.typeRef().defn().name().uniqueName()), jsv});
		state.addIntroduction(s.introducedVar(), jsv);
		sv.result(null);

	}

	/**
	 * The top of the visitor's stack has to implement SharesState, or this cast throws
	 * ClassCastException.
	 */
	private void obtainThings(RepositoryVisitor visitor) {
		StackVisitor sv = (StackVisitor) visitor;
		SharesState stg = (SharesState) sv.top();
		stg.shareWith(this);
	}

	@Override
	public void visitExpr(Expr expr, int nArgs) {
		// Builds an ExprGeneratorJS over the shared state and block, with the visitor stored by
		// the last step visit; the instance is not kept here.
		new ExprGeneratorJS(state, visitor, block, false);
	}
	
	@Override
	public void result(Object r) {
		// Results accumulate in arrival order, which is the index each leave method reads them
		// back by.
		results.add(r);
	}
}
