/*
 * Picks one of the two executors on each call by the blocks flag alone. The unit of work plays no
 * part in the choice.
 */
package org.rallavan.tdastore.support;

import java.util.concurrent.Executor;

import org.rallavan.tdastore.gls.UnitOfWork;

/**
 * Runs units' work on two JVM executors.
 */
public class UOWExecutorJVM implements UOWExecutor {
	private final Executor main;
	private final Executor blocking;

	public UOWExecutorJVM(Executor main, Executor blocking) {
		this.main = main;
		this.blocking = blocking;
	}

	@Override
	public void execute(UnitOfWork uow, boolean blocks, Runnable r) {
		(blocks ? blocking : main).execute(r);
	}

	@Override
	public Executor getMain() {
		return main;
	}
}
