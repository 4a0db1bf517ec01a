// Stands in for the FLAS runtime's client context: the context in which a client handles what arrives from its broker.
package org.flasck.jvm.fl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.rallavan.ziwsh.intf.ZiwshBroker;

public class ClientContext implements FLEvalContext {
	private final FLASBroker broker;

	public ClientContext() {
		this(null);
	}

	public ClientContext(FLASBroker broker) {
		this.broker = broker;
	}

	@Override
	public ZiwshBroker getBroker() {
		return broker;
	}

	@Override
	public ClassLoader getLoader() {
		return broker != null ? broker.getLoader() : getClass().getClassLoader();
	}
}
