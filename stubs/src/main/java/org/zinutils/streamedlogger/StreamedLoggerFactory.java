package org.zinutils.streamedlogger;

import java.util.Properties;

/** Replacement for zinutils' StreamedLoggerFactory: applies the streamlogger properties to the slf4j-simple binding. */
public class StreamedLoggerFactory {
	/** streamlogger.level sets the default level, streamlogger.levelOf.NAME the level of logger NAME; streamlogger.config names a config class to run. */
	public static void init(Properties props, ThreadLabels streams) {
		for (String k : props.stringPropertyNames()) {
			if (k.equals("streamlogger.level"))
				System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", props.getProperty(k).toLowerCase());
			else if (k.startsWith("streamlogger.levelOf."))
				System.setProperty("org.slf4j.simpleLogger.log." + k.substring(21), props.getProperty(k).toLowerCase());
		}
		String config = props.getProperty("streamlogger.config");
		if (config != null) {
			try {
				((Runnable) Class.forName(config).getConstructor().newInstance()).run();
			} catch (Exception ex) {
				throw new IllegalArgumentException("cannot use logger config " + config, ex);
			}
		}
	}
}
