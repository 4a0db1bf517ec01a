package org.zinutils.inabox.grizzly.actors;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.zinutils.exceptions.WrappedException;

/** Replacement for zinutils' GrizzlyBuilder: TLS for a server from the JVM's own key store (javax.net.ssl.keyStore). */
public class GrizzlyBuilder {
	public static SSLEngineConfigurator selfServingSSL() {
		try {
			return new SSLEngineConfigurator(SSLContext.getDefault(), false, false, false);
		} catch (NoSuchAlgorithmException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
