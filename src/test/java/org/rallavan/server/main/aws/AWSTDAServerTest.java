package org.rallavan.server.main.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3AsyncClient;

public class AWSTDAServerTest extends StandIns {
	@Test
	public void mainReadsTheConfigurationFromTheBucketIntoItsCache() throws Exception {
		// Name and content pairs, seeded into the bucket and expected back unchanged in the cache.
		String[] check = { "check-args.json", "[\"--s3Config\", \"mappings.json\"]", "check.json", "{\"greeting\": \"hi\"}", "aws-check.json", "{\"hello\": {\"class\": \"standin.RequestEcho\"}}" };
		seed("config", new File(dir, "check"), check);
		Object[] ran = run(AWSTDAServer.class, settings("CONFIG_ARGS_KEY", "check-args.json", "CONFIG_STAGE", "check"));
		assertEquals(0, ran[0], (String) ran[1]);
		for (int i = 0; i < check.length; i += 2)
			assertEquals(check[i + 1], Files.readString(new File(dir, "rallavan-configs/" + check[i]).toPath()));
		// mappings.json is not seeded here; it comes from the shipped stub bucket, reached through
		// the --s3Config argument.
		assertEquals(Files.readString(new File("stubs/s3/config/mappings.json").toPath()), Files.readString(new File(dir, "rallavan-configs/mappings.json").toPath()));
		// Removing CONFIG_USE_MAPPINGS makes the start fail with exit code 1 and this message in
		// its output.
		ran = run(AWSTDAServer.class, settings("CONFIG_USE_MAPPINGS", null));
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
			// A local copy dated a minute in the future counts as newer and is kept rather than
			// fetched.
			args.setLastModified(System.currentTimeMillis() + 60000);
			assertEquals("[\"--local\"]", new CopyReader(client, "config", cache).read("args.json"));
			// Dating the copy to the epoch makes it older, so a new reader fetches the bucket's
			// copy again.
			args.setLastModified(0);
			CopyReader reader = new CopyReader(client, "config", cache);
			assertEquals(shipped, reader.read("args.json"));
			// A missing key reads as an empty string and resolves to null rather than throwing.
			assertEquals("", reader.read("missing.json"));
			assertNull(reader.resolve("missing.json"));
			seed("gone", new File(dir, "gone"), "a.json", "[1]", "b.json", "[2]");
			CopyReader partly = new CopyReader(client, "gone", cache);
			// The key is deleted after the reader is made, so reading it throws while b.json still
			// reads.
			client.deleteObject(d -> d.bucket("gone").key("a.json")).get();
			assertThrows(RuntimeException.class, () -> partly.read("a.json"));
			assertEquals("[2]", partly.read("b.json"));
		}
	}
}
