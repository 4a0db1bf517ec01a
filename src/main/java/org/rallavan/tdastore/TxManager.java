package org.rallavan.tdastore;

import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Makes units of work, and knows the one the current thread runs.
 */
public interface TxManager {
	UnitOfWork newUnit();
	UnitOfWork currentUOW();
}
