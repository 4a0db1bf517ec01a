package org.flasck.flas.compiler.modules;

/** Stand-in for the FLAS compiler's TraversalProcessor: a module's part in one phase. */
public interface TraversalProcessor {
	boolean is(Class<?> extension);
}
