package org.rallavan.tdastore.gls;

import org.rallavan.ziwsh.intf.EvalContext;

/**
 * A transaction: its relations are carried out when it is enacted, and their writes are then
 * committed together, or none of them if a fatal error was raised.
 */
public interface UnitOfWork extends EvalContext {
	Object id();
	<T> T trait(Class<T> clz);
	<T> void trait(Class<T> clz, T value);
	Relation relation(RelationHandler handler);
	/** Ends the unit in failure: nothing is written and the rolled-back steps run. */
	void fatalError(Throwable t);
	void enact();
	void waitForResult();
	/** Enacts the unit and waits for it. */
	void block();
	boolean hadError();
	Throwable getError();
}
