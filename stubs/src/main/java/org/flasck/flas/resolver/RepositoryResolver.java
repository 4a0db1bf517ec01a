package org.flasck.flas.resolver;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.compiler.ModuleExtensible;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parsedForm.TypeReference;
import org.flasck.flas.parsedForm.UnresolvedVar;
import org.flasck.flas.parsedForm.st.SystemTest;
import org.flasck.flas.repository.Repository;
import org.flasck.flas.repository.RepositoryEntry;
import org.flasck.flas.repository.RepositoryVisitor;
import org.flasck.flas.tc3.NamedType;

/**
 * Stand-in for the FLAS compiler's resolver phase: binds each type reference and name to its
 * definition, looked for in each scope from the innermost out (a struct's scope holds its fields),
 * then as a full name.
 */
public class RepositoryResolver implements RepositoryVisitor, ModuleExtensible {
	private final ErrorReporter errors;
	private final Repository repository;
	private final List<TraversalProcessor> modules;
	private final Deque<NameOfThing> scopes = new ArrayDeque<>();

	public RepositoryResolver(ErrorReporter errors, Repository repository, List<TraversalProcessor> modules, NameOfThing pkg) {
		this.errors = errors;
		this.repository = repository;
		this.modules = modules;
		scopes.push(pkg);
	}

	@Override
	public List<TraversalProcessor> modules() {
		return modules;
	}

	public void pushScope(NameOfThing scope) {
		scopes.push(scope);
	}

	public void popScope() {
		scopes.pop();
	}

	private RepositoryEntry find(String name) {
		for (NameOfThing s : scopes) {
			RepositoryEntry e = repository.get(s.uniqueName() + "." + name);
			if (e == null && repository.get(s.uniqueName()) instanceof StructDefn)
				e = ((StructDefn) repository.get(s.uniqueName())).findField(name);
			if (e != null)
				return e;
		}
		return repository.get(name);
	}

	@Override
	public void visitTypeReference(TypeReference tr, boolean expectPolys, int exprNargs) {
		RepositoryEntry e = find(tr.name);
		if (e instanceof NamedType)
			tr.bind((NamedType) e);
		else
			errors.message(tr.location, "cannot resolve type " + tr.name);
	}

	@Override
	public void visitUnresolvedVar(UnresolvedVar var, int nargs) {
		RepositoryEntry e = find(var.var);
		if (e != null)
			var.bind(e);
		else
			errors.message(var.location, "cannot resolve " + var.var);
	}

	@Override
	public void visitSystemTest(SystemTest st) {
		pushScope(st.name);
	}

	@Override
	public void leaveSystemTest(SystemTest st) {
		popScope();
	}
}
