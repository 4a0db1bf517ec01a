package org.rallavan.server.main.config;

import java.io.IOException;

/** Reads a configuration file by its key; a missing key reads as an empty string. */
public interface S3Reader {
	String read(String key) throws IOException;
}
