package org.flasck.flas.compiler;

import java.util.List;

import org.flasck.flas.compiler.modules.TraversalProcessor;

/** Stand-in for the FLAS compiler's ModuleExtensible: a phase's visitor that hands its modules to the traverser modules. */
public interface ModuleExtensible {
	List<TraversalProcessor> modules();

	/** The module that is the given extension, if this visitor is of the given phase. */
	default TraversalProcessor forModule(Class<?> extension, Class<?> phase) {
		if (!phase.isInstance(this))
			return null;
		for (TraversalProcessor m : modules())
			if (m.is(extension))
				return m;
		return null;
	}
}
