package org.flasck.flas.method;

import java.util.List;

import org.flasck.flas.compiler.ModuleExtensible;
import org.flasck.flas.compiler.modules.TraversalProcessor;
import org.flasck.flas.repository.StackVisitor;

/** Stand-in for the FLAS compiler's convert phase: a stack of converters that the modules push and pop. */
public class ConvertRepositoryMethods extends StackVisitor implements ModuleExtensible {
	private final List<TraversalProcessor> modules;

	public ConvertRepositoryMethods(List<TraversalProcessor> modules) {
		this.modules = modules;
	}

	@Override
	public List<TraversalProcessor> modules() {
		return modules;
	}
}
