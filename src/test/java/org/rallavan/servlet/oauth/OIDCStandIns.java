package org.rallavan.servlet.oauth;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.codehaus.jettison.json.JSONObject;

import standin.SSMStandIn;

/** Starts the SSM stand-in and oauth2-mock-server over HTTPS on port 443 of a free loopback address, trusted by this JVM. */
public class OIDCStandIns implements AutoCloseable {
	public final String provider;
	private final File dir;
	private final String[] algs;
	private final SSMStandIn ssm;
	/**
	 * Field initialisers run before the constructor body, so this captures the context from before
	 * the swap, and close() can put it back.
	 */
	private final SSLContext before = SSLContext.getDefault();
	private Process oidc;

	/** With a provider list, the provider gets client credentials; without, SSM holds nothing. */
	public OIDCStandIns(boolean withList, String... algs) throws Exception {
		this.algs = algs;
		dir = Files.createTempDirectory("oidc").toFile();
		provider = freeAddress();
		// The certificate names the address both as CN and as an IP subject alternative name,
		// because HTTPS clients match a literal IP host against the IP entries.
		run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "key.pem", "-out", "cert.pem", "-days", "1", "-subj", "/CN=" + provider, "-addext", "subjectAltName=IP:" + provider);
		run("keytool", "-importcert", "-noprompt", "-alias", "oidc", "-file", "cert.pem", "-keystore", "trust.p12", "-storetype", "PKCS12", "-storepass", "changeit");
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		// A context initialised with null managers takes the default trust manager, which reads
		// the trust-store properties set just above, so they must be set first.
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, null, null);
		SSLContext.setDefault(tls);
		// HttpsURLConnection keeps its own default socket factory, so it is replaced as well as
		// the default context.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		startProvider();
		JSONObject params = new JSONObject();
		// Without the list, the file holds an empty JSON object and the store has nothing under
		// these paths.
		if (withList)
			params.put("/rallavan/test/oidc/providers", provider).put("/rallavan/test/oidc/" + provider + "/client-id", "rallavan-client").put("/rallavan/test/oidc/" + provider + "/client-secret", "hush");
		File pf = new File(dir, "ssm.json");
		Files.writeString(pf.toPath(), params.toString());
		ssm = new SSMStandIn(0, pf);
		System.setProperty("aws.endpointUrlSsm", "http://127.0.0.1:" + ssm.port());
		System.setProperty("aws.region", "us-east-1");
		System.setProperty("aws.disableEc2Metadata", "true");
		System.setProperty("aws.accessKeyId", "test");
		System.setProperty("aws.secretAccessKey", "test");
	}

	/** Starts the provider afresh: it signs with newly made keys. */
	public void startProvider() throws Exception {
		// The old process is stopped first, since the new one binds the same address and port.
		if (oidc != null)
			oidc.destroy();
		// The command is node, the script, the address, the certificate and key paths, then each
		// signing algorithm; with RS256 and ES256 the array has seven entries.
		String[] cmd = new String[algs.length + 5];
		cmd[0] = "node";
		cmd[1] = "stubs/oidc/start.mjs";
		cmd[2] = provider;
		cmd[3] = new File(dir, "cert.pem").getPath();
		cmd[4] = new File(dir, "key.pem").getPath();
		System.arraycopy(algs, 0, cmd, 5, algs.length);
		oidc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(oidc.getInputStream()));
		// Blocks until the provider prints a line starting "OIDC provider", echoing earlier lines;
		// if the process ends first, readLine returns null and the loop stops without it.
		for (String s; (s = out.readLine()) != null && !s.startsWith("OIDC provider");)
			System.out.println(s);
	}

	/**
	 * Tries random addresses 127.0.x.y, with x and y in 1..250, until port 443 can be bound there.
	 * The probe socket is closed on return so the provider can take the port, and any bind failure
	 * just retries.
	 */
	private static String freeAddress() throws Exception {
		Random rand = new Random();
		while (true) {
			String addr = "127.0." + (1 + rand.nextInt(250)) + "." + (1 + rand.nextInt(250));
			try (ServerSocket s = new ServerSocket(443, 1, InetAddress.getByName(addr))) {
				return addr;
			} catch (Exception ex) {
			}
		}
	}

	private void run(String... cmd) throws Exception {
		// Runs in the temp directory, so relative names such as key.pem land there; combined
		// output goes to a log whose text goes into the exception on a nonzero exit.
		if (new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "log")).start().waitFor() != 0)
			throw new RuntimeException(String.join(" ", cmd) + " failed: " + Files.readString(new File(dir, "log").toPath()));
	}

	@Override
	public void close() {
		oidc.destroy();
		ssm.stop();
		SSLContext.setDefault(before);
		HttpsURLConnection.setDefaultSSLSocketFactory(before.getSocketFactory());
		for (String p : new String[] { "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "aws.endpointUrlSsm", "aws.region", "aws.disableEc2Metadata", "aws.accessKeyId", "aws.secretAccessKey" })
			System.clearProperty(p);
	}
}
