/*
 * Reads a secondary index and returns the matching entries as a Crobag. doGet builds the key from
 * the catalogue name plus each URL-encoded field value. It asks for the "Crobags" links under that
 * key and queues determineOutcome, which builds a Crobag from the entries and loads it for
 * sendValue. The key is kept in a field because doGet computes it and determineOutcome stamps it
 * on the Crobag as "_id".
 */
package org.rallavan.services.datastore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.Crobag;
import org.flasck.jvm.container.ResponseWithMessages;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.CrobagUpdateHandler;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.core.fl.CrobagEntry;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.jvm.LoggingIdempotentHandler;

public class GetSecondaryIndex implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final String catalogueName;
	private final List<String> fields;
	private final CrobagUpdateHandler ch;
	/**
	 * Set by doGet and read by determineOutcome, so each instance handles a single lookup.
	 */
	private String key;

	public GetSecondaryIndex(FLEvalContext cx, HandlerNameProvider nameProvider, String catalogueName, List<String> fields, CrobagUpdateHandler ch) {
		this.cx = cx;
		this.catalogueName = catalogueName;
		this.fields = fields;
		this.ch = ch;
	}
	
	public void doGet(Relation r) throws GLSException {
		logger.info("get secondary key");
		key = catalogueName;
		try {
			// Example: catalogue "idx" with fields ["x", "y z"] gives "idx/x/y+z". A null or empty
			// field fails the request and returns before any read or subscription.
			for (String s : fields) {
				if (s == null || s.length() == 0) {
					ch.failure(cx, "invalid key field");
					return;
				}
				key += "/" + URLEncoder.encode(s, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			ch.failure(cx, e.toString());
		}
		// The linked entries arrive in the "entries" slot of determineOutcome.
		r.links("entries", "Crobags", key);
		r.logic("determineOutcome");
		r.subscribe(key, ch);
	}
	
	public void determineOutcome(Relation r, @Slot("entries") ArrayList<CrobagEntry> entries) throws GLSException {
		// A fresh Crobag is built through its constructor with a null argument, then taken out of
		// the response wrapper.
		ResponseWithMessages rwm = (ResponseWithMessages) Crobag._ctor_new(cx, new Object[] { null });
		Crobag cb = (Crobag) ResponseWithMessages.response(cx, rwm);
		cb.set("_id", key);
		// A null entries list yields an empty Crobag carrying only its "_id".
		if (entries != null) {
			for (CrobagEntry e : entries) {
				// Each entry is put at its range, with its entity as the value.
				cb._change(cx, "put", e.range(), null, e.entity());
			}
		}
		r.load("crobag", cb);
		r.logic("sendValue");
	}
	
	public void sendValue(@Slot("crobag") Object crobag) {
		// present sends the whole Crobag, paired with a logging idempotent handler for the reply.
		ch.present(cx, new Object[] { crobag, new LoggingIdempotentHandler() });
		ch.success(cx);
	}
	
	public void sendFailure(TxError err) {
		ch.failure(cx, err.toString());
	}
}
