package org.rallavan.tdastore;

/**
 * Hands out ranges of sequence numbers for the ids of one scheme and type, later and possibly on
 * another thread.
 */
public interface ZiidRangeProvider {
	void provideRange(ZiidRangeConsumer consumer, String scheme, String type);
}
