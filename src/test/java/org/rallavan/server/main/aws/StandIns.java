package org.rallavan.server.main.aws;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.rallavan.server.TestTLS;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import standin.ApiGatewayStandIn;

/**
 * For the tests that extend it, s3rver on a free loopback port with the bucket "config" seeded from stubs/s3/config by
 * stubs/s3/seed.js, and the SDK pointed at it; and the API Gateway stand-in on port 443 of a loopback address of its own, where the JVM trusts it.
 */
public abstract class StandIns {
	public static final AwsCredentialsProvider creds = StaticCredentialsProvider.create(AwsBasicCredentials.create("S3RVER", "S3RVER"));
	public static final Map<String, String> trust = new TreeMap<>();
	@TempDir
	static File dir;
	static String endpoint, gatewayAddress;
	private static Process s3rver;

	@BeforeAll
	public static void startS3() throws Exception {
		int port = TestTLS.freePort();
		endpoint = "http://127.0.0.1:" + port;
		s3rver = new ProcessBuilder("node", "node_modules/s3rver/bin/s3rver.js", "-d", new File(dir, "s3rver").getPath(), "-a", "127.0.0.1", "-p", Integer.toString(port), "-s").directory(new File("stubs")).inheritIO().start();
		for (int i = 0;; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception ex) {
				if (i == 100)
					throw ex;
				Thread.sleep(100);
			}
		}
		System.setProperty("aws.endpointUrlS3", endpoint);
		System.setProperty("aws.region", "us-east-1");
		System.setProperty("aws.disableEc2Metadata", "true");
		seed("config", new File("stubs/s3/config"));
	}

	@AfterAll
	public static void stopS3() {
		System.clearProperty("aws.endpointUrlS3");
		s3rver.destroy();
	}

	/** Puts each file of the folder (made from name/content pairs when files are given) into the bucket. */
	public static void seed(String bucket, File folder, String... files) throws Exception {
		folder.mkdirs();
		for (int i = 0; i < files.length; i += 2)
			Files.writeString(new File(folder, files[i]).toPath(), files[i + 1]);
		ProcessBuilder pb = new ProcessBuilder("node", "s3/seed.js", bucket, folder.getAbsolutePath()).directory(new File("stubs")).inheritIO();
		pb.environment().put("AWS_ENDPOINT_URL_S3", endpoint);
		if (pb.start().waitFor() != 0)
			throw new RuntimeException("seeding " + bucket + " failed");
	}

	/** The CONFIG_* settings of the shipped configuration in "config", with the names and values given in turn (a null value leaves it out). */
	public static Map<String, String> settings(String... change) {
		Map<String, String> env = new TreeMap<>(Map.of("CONFIG_BUCKET", "config", "CONFIG_ARGS_KEY", "args.json", "CONFIG_STAGE", "dev", "CONFIG_USE_MAPPINGS", "mappings"));
		for (int i = 0; i < change.length; i += 2)
			if (change[i + 1] == null)
				env.remove(change[i]);
			else
				env.put(change[i], change[i + 1]);
		return env;
	}

	/** Runs the main class as Lambda would, with the settings in its environment and the "rallavan" profile; gives its exit code and output. */
	public static Object[] run(Class<?> main, Map<String, String> settings, String... args) throws Exception {
		File credentialsFile = new File(dir, "credentials");
		Files.writeString(credentialsFile.toPath(), "[default]\naws_access_key_id = S3RVER\naws_secret_access_key = S3RVER\n[rallavan]\naws_access_key_id = S3RVER\naws_secret_access_key = S3RVER\n");
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "-Djava.io.tmpdir=" + dir));
		trust.forEach((k, v) -> {
			if (k.startsWith("javax"))
				cmd.add("-D" + k + "=" + v);
		});
		cmd.add(main.getName());
		cmd.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().putAll(settings);
		pb.environment().putAll(Map.of("AWS_ENDPOINT_URL_S3", endpoint, "AWS_REGION", "us-east-1", "AWS_EC2_METADATA_DISABLED", "true", "AWS_SHARED_CREDENTIALS_FILE", credentialsFile.getPath()));
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Object[] { p.waitFor(), out };
	}

	public static ApiGatewayStandIn gateway(File dir, String... gone) throws Exception {
		File ks = new File(dir, "gateway.p12");
		gatewayAddress = "127.0." + (int) (1 + Math.random() * 254) + "." + (int) (1 + Math.random() * 254);
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "gateway", "-keyalg", "RSA", "-dname", "CN=gateway", "-ext", "SAN=ip:" + gatewayAddress,
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "changeit").inheritIO().start();
		if (p.waitFor() != 0)
			throw new RuntimeException("keytool failed");
		trust.putAll(Map.of("javax.net.ssl.trustStore", ks.getPath(), "javax.net.ssl.trustStorePassword", "changeit", "aws.region", "us-east-1", "aws.accessKeyId", "local", "aws.secretAccessKey", "local"));
		trust.forEach(System::setProperty);
		ApiGatewayStandIn ret = new ApiGatewayStandIn(gatewayAddress, 443, ks, "changeit");
		for (String g : gone)
			ret.gone(g);
		return ret;
	}
}
