package org.rallavan.tdastore;

/**
 * Receives a range of sequence numbers [from, to) whose ids start with prefix.
 */
public interface ZiidRangeConsumer {
	void range(String prefix, long from, long to);
}
