package org.rallavan.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.http.HttpClient;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** Makes a key store with keytool, as the README does, and a client that trusts it. */
public class TestTLS {
	public static File keystore(File dir) throws Exception {
		File ks = new File(dir, "local.p12");
		// keytool runs as a child process with its output inherited; the SAN entries let hostname
		// checks pass for both "localhost" and the loopback IP.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "rallavan", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit").inheritIO().start();
		if (p.waitFor() != 0)
			throw new RuntimeException("keytool failed");
		return ks;
	}

	public static HttpClient client(File ks) throws Exception {
		return HttpClient.newBuilder().sslContext(context(ks)).build();
	}

	public static SSLContext context(File ks) throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream is = new FileInputStream(ks)) {
			// The password must match the -storepass given to keytool above.
			trust.load(is, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS");
		// Null key managers mean the client presents no certificate; only trust of the server is
		// set up.
		ctx.init(null, tmf.getTrustManagers(), null);
		return ctx;
	}

	public static int freePort() throws Exception {
		// Port 0 lets the OS pick a free port, but the socket is closed on return, so the port is
		// only likely to be free when the server binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
