package org.rallavan.server.grizzly;

import java.io.IOException;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.rallavan.server.CentralServerStore;
import org.rallavan.server.main.RallavanStreams;
import org.rallavan.server.path.PathTree;
import org.rallavan.server.tda.Transport;
import org.rallavan.server.tda.WSReceiver;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.ziwsh.intf.WSProcessor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class GrizzlyTDAServer {
	public GrizzlyTDAServer(SSLEngineConfigurator ssl, int port, RallavanStreams streamer, String name) { throw new UnsupportedOperationException("scaffold"); }
	public void httpMappingTree(PathTree<RequestProcessor> tree) { throw new UnsupportedOperationException("scaffold"); }
	public void wsMappingTree(CentralServerStore central, PathTree<WSProcessor> tree, BiConsumer<Transport,WSReceiver> onReceiver) { throw new UnsupportedOperationException("scaffold"); }
	public void start() throws IOException { throw new UnsupportedOperationException("scaffold"); }
	public void stop() { throw new UnsupportedOperationException("scaffold"); }
}
