package org.rallavan.interfaces;

import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Keeps the session tokens that sign a browser in.
 */
public interface SecurityStore {
	/** Plans a new session token in the unit and loads its name into the slot "new_userid". */
	void newSessionToken(UnitOfWork uow, Relation r);
}
