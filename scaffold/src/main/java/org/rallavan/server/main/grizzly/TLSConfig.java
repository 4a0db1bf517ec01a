package org.rallavan.server.main.grizzly;

import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TLSConfig {
	public SSLEngineConfigurator createEngine() { throw new UnsupportedOperationException("scaffold"); }
}
