package org.flasck.jvm.container;

import java.net.URI;
import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class FLASBroker implements ZiwshBroker {
	public FLASBroker(FLEnvironment env, ClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
	public FLASBroker(FLEnvironment env) { throw new UnsupportedOperationException("scaffold"); }
	public void connectBeachhead(URI uri, SSLEngineConfigurator tls) { throw new UnsupportedOperationException("scaffold"); }
	public boolean successfullyConnected() { throw new UnsupportedOperationException("scaffold"); }
	public <T> T require(Class<T> clz) { throw new UnsupportedOperationException("scaffold"); }
	public void close() { throw new UnsupportedOperationException("scaffold"); }
}
