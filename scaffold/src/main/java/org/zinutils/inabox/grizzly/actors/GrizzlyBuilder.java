package org.zinutils.inabox.grizzly.actors;

import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class GrizzlyBuilder {
	public static SSLEngineConfigurator selfServingSSL() { throw new UnsupportedOperationException("scaffold"); }
}
