/*
 * Hands out units of work that run against the in-memory store on the given executor, and tracks
 * one current unit per thread.
 */
package org.rallavan.storage.memory;

import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;

/**
 * Makes units of work over the in-memory store.
 */
public class IMTxManager implements ThreadAwareTxManager {
	private final ServerEnvironment env;
	private final IMStorage storage;
	private final UOWExecutor exec;
	private final ThreadLocal<UnitOfWork> current = new ThreadLocal<>();
	private RallavanStreams streamer;

	public IMTxManager(ServerEnvironment env, IMStorage storage, IMContentStorage cs, UOWExecutor exec, String name, int n) {
		this.env = env;
		this.storage = storage;
		this.exec = exec;
	}

	@Override
	public UnitOfWork newUnit() {
		// Each call builds a new unit sharing this manager, the store, the executor and the
		// environment.
		return new GLUnitOfWork(this, storage, exec, env);
	}

	@Override
	public UnitOfWork currentUOW() {
		return current.get();
	}

	@Override
	public void currentThreadUOW(UnitOfWork uow) {
		current.set(uow);
		// When a labeller has been supplied, each unit made current also binds its id as the
		// thread's label; clearing with null skips this.
		if (streamer != null && uow != null)
			streamer.bindLabelToThread(uow.id().toString());
	}

	@Override
	public void labeller(RallavanStreams streamer) {
		this.streamer = streamer;
	}
}
