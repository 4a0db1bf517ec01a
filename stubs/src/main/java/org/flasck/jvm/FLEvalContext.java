// Stands in for the FLAS runtime's evaluation context.
package org.flasck.jvm;

import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.ZiwshBroker;

public interface FLEvalContext extends EvalContext {
	/** Values in this stand-in are never deferred, so evaluating one fully gives it back. */
	default Object full(Object o) {
		return o;
	}

	default void close() {
	}

	/** The broker that carries calls to services; null when none is connected. */
	default ZiwshBroker getBroker() {
		return null;
	}

	default ClassLoader getLoader() {
		return getClass().getClassLoader();
	}
}
