package org.rallavan.ziwsh.intf;

import java.util.function.Supplier;

/**
 * Holds the services that calls arriving through a beachhead reach, and the beachhead through
 * which this side calls the other.
 */
public interface ZiwshBroker {
	<T> void register(Class<T> clz, T impl);
	/** The service registered under the interface name ifc, or null. */
	Object service(String ifc);
	/** Makes the context in which a beachhead handles text that arrives without one. */
	Supplier<EvalContext> creator();
	boolean hasBeachhead();
	Beachhead connectBeachhead(String name, WSResponder transport);
}
