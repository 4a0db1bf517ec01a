package org.flasck.flas.repository.flim;

import java.util.List;

import org.flasck.flas.compiler.ModuleExtensible;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.repository.RepositoryVisitor;
import org.zinutils.bytecode.mock.IndentWriter;

/** Stand-in for the FLAS compiler's FLIM writing phase: gives its writer to each module that asks for it. */
public class FlimVisitor implements RepositoryVisitor, ModuleExtensible {
	private final List<TraversalProcessor> modules;
	private final IndentWriter iw;

	public FlimVisitor(List<TraversalProcessor> modules, IndentWriter iw) {
		this.modules = modules;
		this.iw = iw;
	}

	@Override
	public List<TraversalProcessor> modules() {
		return modules;
	}

	public void obtain(Object module) {
		((FlimModule) module).inject(iw);
	}
}
