package org.zinutils.streamedlogger.impl;

/** Replacement for zinutils' console logger config: log lines go to standard output with the time and thread. */
public class ConsoleStreamedLoggerConfig implements Runnable {
	@Override
	public void run() {
		System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
		System.setProperty("org.slf4j.simpleLogger.showDateTime", "true");
	}
}
