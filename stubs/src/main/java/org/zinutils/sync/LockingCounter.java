// Replacement for zinutils' LockingCounter: counts the work still in flight so a test can wait for it.
package org.zinutils.sync;

import java.util.ArrayList;
import java.util.List;

import org.zinutils.exceptions.UtilException;

public class LockingCounter {
	private final List<String> held = new ArrayList<>();

	public synchronized void lock(String label) {
		held.add(label);
	}

	public synchronized void release(String label) {
		if (!held.remove(label))
			throw new UtilException("release of " + label + " which was not locked");
		if (held.isEmpty())
			notifyAll();
	}

	/** Waits until nothing is held, failing after timeout milliseconds. */
	public synchronized void waitForZero(long timeout) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout;
		while (!held.isEmpty()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				throw new UtilException("still held after " + timeout + "ms: " + held);
			wait(left);
		}
	}
}
