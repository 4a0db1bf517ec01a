package org.rallavan.paas.interfaces;

/**
 * A stored link between two ids: found in its table by hash, and there by range.
 */
public interface EntityLink {
	String table();
	String hash();
	String range();
}
