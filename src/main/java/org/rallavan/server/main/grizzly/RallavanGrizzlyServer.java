/*
 * Builds and runs a Grizzly-backed TDA server on one port. The constructors only store the name,
 * streamer, central store, port, mappings and optional TLS config. configure must run before
 * start: it creates the GrizzlyTDAServer with an SSL engine, then installs the HTTP and WebSocket
 * path trees filled from the mappings. start and stop delegate to that server instance.
 */
package org.rallavan.server.main.grizzly;

import java.io.IOException;
import java.util.Map;
import java.util.TreeSet;

import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.server.CentralServerStore;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.grizzly.GrizzlyTDAServer;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.main.config.RallavanServerMappings;
import org.rallavan.server.main.config.RallavanTDAServer;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.path.SimplePathTree;
import org.rallavan.server.tda.Transport;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;
import org.zinutils.inabox.grizzly.actors.GrizzlyBuilder;

public class RallavanGrizzlyServer implements RallavanTDAServer {
	protected final static Logger logger = LoggerFactory.getLogger("RallavanTDAServer");
	private final String myName;
	private final RallavanStreams streamer;
	private final CentralServerStore central;
	private final int port;
	private final RallavanServerMappings mappings;
	private final TLSConfig tlsconfig;
	/**
	 * Null until configure runs; start dereferences it, so it needs configure to have been called
	 * first.
	 */
	private GrizzlyTDAServer server;

	public RallavanGrizzlyServer(@Param("instantiatableName") String myName, @Param("streamer") RallavanStreams streamer, @Param("central") CentralServerStore central, @Param("port") int port, @Param("mappings") RallavanServerMappings mappings) {
		// Without a TLS config, configure falls back to the builder's self-serving SSL engine.
		this(myName, streamer, central, port, mappings, null);
	}


	/**
	 * Nothing is built here; tlsconfig may be null, which configure checks when it picks the SSL
	 * engine.
	 */
	public RallavanGrizzlyServer(@Param("instantiatableName") String myName, @Param("streamer") RallavanStreams streamer, @Param("central") CentralServerStore central, @Param("port") int port, @Param("mappings") RallavanServerMappings mappings, @Param("tlsconfig") TLSConfig tlsconfig) {
		this.myName = myName;
		this.streamer = streamer;
		this.central = central;
		this.port = port;
		this.mappings = mappings;
		this.tlsconfig = tlsconfig;
	}

	@Override
	public void configure(TreeSet<String> errors, Map<String, DehydratedHandler<?>> processors) throws Exception {
		SSLEngineConfigurator ssl;
		// A supplied TLS config always wins; only its absence selects the builder's self-serving
		// engine.
		if (tlsconfig == null)
			ssl = GrizzlyBuilder.selfServingSSL();
		else
			ssl = tlsconfig.createEngine();
		// Each call to configure creates a fresh server and replaces any earlier one held in this
		// field.
		server = new GrizzlyTDAServer(ssl, port, streamer, myName);
		PathTree<RequestProcessor> http = new SimplePathTree<RequestProcessor>();
		PathTree<WSProcessor> ws = new SimplePathTree<WSProcessor>();
		logger.info("Configuring mappings for port " + port);
		// Fills the empty HTTP and WS trees and adds any mapping problems to errors; the trees are
		// handed to the server only after this.
		mappings.processMappings(errors, processors, http, ws);
		server.httpMappingTree(http);
		logger.info("Configuring port " + port + " to have WS mappings " + ws);
		// Each WS receiver that is created is registered on its transport.
		server.wsMappingTree(central, ws, (Transport t, WSReceiver h) -> t.addReceiver(h));
	}

	public void start() throws IOException {
		// Needs configure to have run first, since it uses the server that configure created.
		server.start();
	}
	
	/**
	 * Tolerates a server that was never configured.
	 */
	public void stop() {
		if (server != null)
			server.stop();
	}
	
	@Override
	public String toString() {
		// Identifies the instance only by its name, so an instance named web prints as
		// RallavanGrizzlyServer[web].
		return "RallavanGrizzlyServer[" + myName + "]";
	}
}
