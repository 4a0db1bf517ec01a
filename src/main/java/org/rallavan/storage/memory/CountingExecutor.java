package org.rallavan.storage.memory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.zinutils.sync.LockingCounter;

/**
 * Runs tasks on an executor, holding the test counter while each is queued or running, so a test
 * can wait until all work is done.
 */
public class CountingExecutor implements Executor {
	private final LockingCounter counter;
	private final ExecutorService exec;

	public CountingExecutor(LockingCounter counter, ExecutorService exec) {
		this.counter = counter;
		this.exec = exec;
	}

	@Override
	public void execute(Runnable r) {
		String label = "task " + r;
		counter.lock(label);
		exec.execute(() -> {
			try {
				r.run();
			} finally {
				counter.release(label);
			}
		});
	}
}
