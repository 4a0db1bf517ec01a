/*
 * Builds ids from scheme, host and path, with nextInSequence drawing numbers from ranges cached
 * per scheme and type. A missing or used-up range is asked of the provider and awaited while
 * holding the cache lock, so every caller of nextInSequence waits behind that request.
 */
package org.rallavan.common;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.ZiidRangeConsumer;
import org.rallavan.tdastore.ZiidRangeProvider;
import org.zinutils.exceptions.WrappedException;

/**
 * Makes ids as URIs scheme://host/type/unique. Sequence numbers come from ranges that the
 * provider hands out per scheme and type; a used-up range is replaced by asking again.
 */
public class ZiIdURLFactory implements ZiIdFactory {
	private final ZiidRangeProvider provider;
	private final Map<String, Range> ranges = new HashMap<>();

	private static class Range implements ZiidRangeConsumer {
		private final CompletableFuture<Range> ready = new CompletableFuture<>();
		private String prefix;
		/**
		 * next is the number to hand out; the range counts as used up once next reaches to, so to
		 * itself is never handed out.
		 */
		private long next, to;

		@Override
		public void range(String prefix, long from, long to) {
			this.prefix = prefix;
			this.next = from;
			this.to = to;
			ready.complete(this);
		}
	}

	public ZiIdURLFactory(ZiidRangeProvider provider) {
		this.provider = provider;
	}

	@Override
	public ZiId nextInSequence(String scheme, String host, String type) {
		// The host is not in the key, so all hosts share one range per scheme and type.
		String key = scheme + ":" + type;
		synchronized (ranges) {
			Range r = ranges.get(key);
			if (r == null || r.next >= r.to) {
				r = new Range();
				provider.provideRange(r, scheme, type);
				try {
					// Waits up to 10 seconds for the provider to call range.
					r.ready.get(10, TimeUnit.SECONDS);
				} catch (Exception ex) {
					throw WrappedException.wrap(ex);
				}
				ranges.put(key, r);
			}
			// Example: prefix "a" and next 7 give the path /type/a7 and leave next at 8.
			return simple(scheme, host, type, r.prefix + (r.next++));
		}
	}

	@Override
	public ZiId simple(String scheme, String host, String type, String id) {
		return make(scheme, host, "/" + type + "/" + id);
	}

	@Override
	public ZiId unique(String scheme, String host, String type) {
		return make(scheme, host, "/" + type);
	}

	private ZiId make(String scheme, String host, String path) {
		try {
			// The multi-argument constructor quotes characters that are not legal in a path.
			return new ZiIdURI(new URI(scheme, host, path, null));
		} catch (URISyntaxException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
