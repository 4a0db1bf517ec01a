package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3AsyncClient;

public class AWSTDAServerTest extends StandIns {
	/** Runs main as Lambda would, with the settings in its environment and the "rallavan" profile; gives its exit code and output. */
	private static Object[] main(Map<String, String> settings) throws Exception {
		File creds = new File(dir, "credentials");
		Files.writeString(creds.toPath(), "[rallavan]\naws_access_key_id = S3RVER\naws_secret_access_key = S3RVER\n");
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "-Djava.io.tmpdir=" + dir, AWSTDAServer.class.getName()).redirectErrorStream(true);
		pb.environment().putAll(settings);
		pb.environment().putAll(Map.of("AWS_ENDPOINT_URL_S3", endpoint, "AWS_REGION", "us-east-1", "AWS_EC2_METADATA_DISABLED", "true", "AWS_SHARED_CREDENTIALS_FILE", creds.getPath()));
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Object[] { p.waitFor(), out };
	}

	@Test
	public void mainReadsTheConfigurationFromTheBucketIntoItsCache() throws Exception {
		Object[] ran = main(settings());
		assertEquals(0, ran[0], (String) ran[1]);
		for (String f : new File("stubs/s3/config").list())
			assertEquals(Files.readString(new File("stubs/s3/config", f).toPath()), Files.readString(new File(dir, "rallavan-configs/" + f).toPath()));
		ran = main(settings("CONFIG_USE_MAPPINGS", null));
		assertEquals(1, ran[0]);
		assertTrue(((String) ran[1]).contains("java.lang.RuntimeException: Must specify CONFIG_USE_MAPPINGS"), (String) ran[1]);
	}

	@Test
	public void copyReaderKeepsANewerLocalCopyAndFetchesAnOlderOneAgain() throws Exception {
		File cache = new File(dir, "cache"), args = new File(cache, "args.json");
		cache.mkdirs();
		String shipped = Files.readString(new File("stubs/s3/config/args.json").toPath());
		try (S3AsyncClient client = S3AsyncClient.builder().credentialsProvider(creds).region(Region.US_EAST_1).build()) {
			assertEquals(shipped, new CopyReader(client, "config", cache).read("args.json"));
			Files.writeString(args.toPath(), "[\"--local\"]");
			args.setLastModified(System.currentTimeMillis() + 60000);
			assertEquals("[\"--local\"]", new CopyReader(client, "config", cache).read("args.json"));
			args.setLastModified(0);
			CopyReader reader = new CopyReader(client, "config", cache);
			assertEquals(shipped, reader.read("args.json"));
			assertEquals("", reader.read("missing.json"));
			assertNull(reader.resolve("missing.json"));
		}
	}
}
