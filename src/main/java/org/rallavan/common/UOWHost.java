package org.rallavan.common;

/**
 * The trait of a unit of work that names the host (domain) it works for.
 */
public class UOWHost {
	public final String host;

	public UOWHost(String host) {
		this.host = host;
	}
}
