package org.rallavan.tdastore.support;

import java.util.concurrent.Executor;

import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Runs the work of units: on the main pool, or on the blocking pool for work that waits.
 */
public interface UOWExecutor {
	void execute(UnitOfWork uow, boolean blocking, Runnable r);
	Executor getMain();
}
