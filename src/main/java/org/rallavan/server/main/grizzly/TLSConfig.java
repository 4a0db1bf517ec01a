/*
 * Builds a server-side TLS engine configuration by loading the key store file and feeding its keys
 * to a TLS SSLContext.
 */
package org.rallavan.server.main.grizzly;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.glassfish.grizzly.ssl.SSLEngineConfigurator;
import org.rallavan.ziwsh.intf.Param;

/** The server's key and certificate, from a PKCS12 (or JKS) key store file. */
public class TLSConfig {
	private final String keystore;
	private final String password;

	public TLSConfig(@Param("keystore") String keystore, @Param("password") String password) {
		this.keystore = keystore;
		this.password = password;
	}

	public SSLEngineConfigurator createEngine() throws Exception {
		// The store format is the JVM's default key store type, so the file must be in that
		// format.
		KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream is = new FileInputStream(keystore)) {
			ks.load(is, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The one password unlocks both the store and its private keys, so they must share it.
		kmf.init(ks, password.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// The flags are client mode, need client auth and want client auth. All are false, so the
		// engine acts as a server and asks for no client certificate.
		return new SSLEngineConfigurator(ctx, false, false, false);
	}
}
