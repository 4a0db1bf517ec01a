package org.rallavan.server.main.aws;

/**
 * Where the handler finds its CONFIG_* settings; in Lambda, the process environment.
 */
public interface Environment {
	String get(String name);
}
