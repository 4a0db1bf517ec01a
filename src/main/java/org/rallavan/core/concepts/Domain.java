package org.rallavan.core.concepts;

/**
 * A domain the server hosts.
 */
public interface Domain {
	String domainName();
}
