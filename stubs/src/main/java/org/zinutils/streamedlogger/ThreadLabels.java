package org.zinutils.streamedlogger;

/** Replacement for zinutils' per-thread log streams: labels the threads whose lines go to the log. */
public class ThreadLabels {
	public void bindLabelToThread(String label) {
		Thread.currentThread().setName(label);
	}
}
