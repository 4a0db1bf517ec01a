/*
 * Each remembered connection gets one entry in a concurrent map, wrapping a new JSON beachhead
 * built from the broker and class loader given at construction. remember files that entry under
 * two keys, so either key finds it. Nothing here removes entries.
 */
package org.rallavan.storage.memory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.rallavan.openid.JVMSecurityToken;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.EntryId;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import org.rallavan.ziwsh.jvm.JsonBeachhead;

/**
 * Keeps the open connections of an in-memory Rallavan in memory, each with its own server
 * beachhead, by its connection name and by the id of the security token that opened it last.
 */
public class TestWebSocketFinder implements WebSocketFinder {
	private final ZiwshBroker broker;
	private final ClassLoader loader;
	/**
	 * Holds token ids and connection names in one key space, and each entry is shared by its two
	 * keys.
	 */
	private final Map<String, Entry> entries = new ConcurrentHashMap<>();

	public TestWebSocketFinder(ZiwshBroker broker, ClassLoader loader) {
		this.broker = broker;
		this.loader = loader;
	}

	@Override
	public void remember(EvalContext cx, EntryId tok, String secret, WSResponder responder) {
		// A null name provider makes the beachhead name handlers by UUID. Its dispatch builds a
		// context from the broker's creator when it is given null.
		Beachhead bh = new JsonBeachhead(this, broker.creator(), "srv", responder, broker, null, loader);
		Entry entry = new Entry() {
			@Override
			public Beachhead beachhead() {
				return bh;
			}

			@Override
			public WSResponder responder() {
				return responder;
			}

			@Override
			public void dispatch(EvalContext cx, String text) {
				// Handlers unmarshalled from this text answer along this entry's own responder.
				bh.dispatch(cx, text, responder);
			}
		};
		// If a later remember reuses either key, only that key is overwritten, so the other key
		// can still reach the older entry.
		entries.put(id(tok), entry);
		entries.put(responder.connectionName().toString(), entry);
	}

	@Override
	public Entry find(EntryId tok) {
		// A token object and its id string reach the same entry. Map.get gives null when nothing
		// is stored under the key.
		return find(id(tok));
	}

	@Override
	public Entry find(String tok) {
		return entries.get(tok);
	}

	private static String id(EntryId tok) {
		// Any EntryId that is not a JVMSecurityToken fails this cast with ClassCastException.
		return ((JVMSecurityToken) tok).id();
	}
}
