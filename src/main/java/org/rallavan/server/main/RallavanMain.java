package org.rallavan.server.main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.bridge.SLF4JBridgeHandler;
import org.rallavan.server.main.config.ConfigurationOptions;
import org.rallavan.server.main.config.RallavanTDAServer;
import org.rallavan.server.main.grizzly.RallavanGrizzlyServer;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.zinutils.exceptions.WrappedException;
import org.zinutils.streamedlogger.StreamedLoggerFactory;
import org.zinutils.streamedlogger.impl.ConsoleStreamedLoggerConfig;

/** Starts up a Grizzly-based HTTP/TDA server
 * 
 * This is the "command-line main" application that uses a Grizzly-based HTTP server to handle TDA requests.
 */
public class RallavanMain {
	protected static Logger logger;

	/**
	 * The entry point for running from the command line
	 */
	public static void main(String... args) {
		RallavanStreams streamer = new RallavanStreams();
		startLogging(streamer);
		logger = LoggerFactory.getLogger("tdaserver");
		// The server runs until the process is killed. If configuration fails, doMain returns
		// early and the process still exits with status 0.
		doMain(() -> Thread.sleep(Long.MAX_VALUE), null, streamer, args);
		System.exit(0);
	}
	
	/**
	 * The main entry point from programmatic scripts.  The server runs until the future completes,
	 * and the consumer is given access to the main object, so that callers can construct their own
	 * tests (particularly HTTP-based ones) off of it.
	 */
	public static void runUntil(Future<Void> f, Consumer<RallavanMain> consumer, String... args) {
		logger = LoggerFactory.getLogger("tdaserver");
		// Blocks until the future completes or fails, then the finally block in doMain stops the
		// servers. Unlike main, this path neither starts logging nor calls System.exit.
		doMain(() -> { f.get(); }, consumer, new RallavanStreams(), args);
	}

	private static void doMain(ThrowingRunnable r, Consumer<RallavanMain> consumer, RallavanStreams streamer, String... args) {
		// Routes java.util.logging output into SLF4J. Removing the root handlers first stops
		// messages from being printed twice.
		SLF4JBridgeHandler.removeHandlersForRootLogger();
		SLF4JBridgeHandler.install();
		RallavanMain main = new RallavanMain(streamer);
		// The consumer runs before configure, so opts is still null at that point and start or
		// stop would do nothing.
		if (consumer != null)
			consumer.accept(main);
		try {
			main.configure(args);
		} catch (Throwable t) {
			Throwable cause = WrappedException.unwrapThrowable(t);
			if (cause instanceof FileNotFoundException)
				logger.error("Could not find file " + cause.getMessage());
			else 
				logger.error("configuration error", cause);
			// Returns without calling stop, because no servers were configured.
			return;
		}
		try {
			main.start();
			// r runs only after every server has started. The finally block stops them whether r
			// returns or throws.
			main.opts.onceStarted();
			r.run();
		} catch (Throwable t) {
			Throwable cause = WrappedException.unwrapThrowable(t);
			logger.error("exception not caught", cause);
			return;
		} finally {
			main.stop();
		}
	}

	public static void startLogging(RallavanStreams streamer) {
		Properties props = null;
		// If the named file is missing or unreadable, this falls back to the global system
		// properties and adds console logger settings to them.
		String file = System.getProperty("streamlogger.read.file");
		if (file != null) {
			try (FileReader fr = new FileReader(new File(file))) {
				props = new Properties();
				props.load(fr);
			} catch (Exception ex) {
				props = null;
			}
		}
		if (props == null) {
			props = System.getProperties();
			props.put("streamlogger.config", ConsoleStreamedLoggerConfig.class.getName());
			props.put("streamlogger.usestreams", "false");
		}
		StreamedLoggerFactory.init(props, streamer);
	}

	private ConfigurationOptions opts;
	private final RallavanStreams streamer;
	
	public RallavanMain(RallavanStreams streamer) {
		this.streamer = streamer;
		streamer.bindLabelToThread("Rallavan");
	}
	
	public void configure(String[] args) throws Exception {
		opts = new ConfigurationOptions(null, args);
		opts.bind("streamer", streamer);
		opts.bind("appLoader", getClass().getClassLoader());
		opts.doConfiguration();
		((ThreadAwareTxManager)opts.get("rallavanTxMgr").getInstance()).labeller(streamer);
		((ThreadAwareTxManager)opts.get("authTxMgr").getInstance()).labeller(streamer);
	}
	
	public RallavanStreams streamer() {
		return streamer;
	}

	/**
	 * Does nothing until configure has succeeded. Every configured server must be a
	 * RallavanGrizzlyServer, or the cast throws.
	 */
	public void start() throws IOException {
		if (opts == null)
			return;
		
		for (RallavanTDAServer s : opts.servers())
			((RallavanGrizzlyServer)s).start();
	}

	public void stop() {
		if (opts == null)
			return;
		
		for (RallavanTDAServer s : opts.servers())
			((RallavanGrizzlyServer)s).stop();
	}
}
