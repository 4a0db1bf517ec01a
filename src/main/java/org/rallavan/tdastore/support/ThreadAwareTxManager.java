package org.rallavan.tdastore.support;

import org.rallavan.server.main.RallavanStreams;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * A transaction manager that tracks the unit of work each thread runs.
 */
public interface ThreadAwareTxManager extends TxManager {
	void currentThreadUOW(UnitOfWork uow);
	/** Log lines written while a unit runs are labelled with the unit's id. */
	void labeller(RallavanStreams streamer);
}
