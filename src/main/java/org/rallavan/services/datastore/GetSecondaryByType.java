/*
 * Looks up the entity registered under a by-type secondary key catalogue and streams it to a
 * DataHandler. doGet builds the key from the catalogue name and the URL-encoded type name, fetches
 * the entry and queues determineOutcome. determineOutcome either queues sendMissing or fetches the
 * entity the entry points to and queues sendValue. The handler is subscribed to the key so later
 * changes to the entry are pushed to it, and sendFailure reports a transaction error.
 */
package org.rallavan.services.datastore;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.builtin.TypeOf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.DataHandler;
import org.rallavan.cbtxstore.gls.TxError;
import org.rallavan.core.concepts.SecondaryKeyEntry;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.jvm.LoggingIdempotentHandler;
import org.zinutils.exceptions.InvalidUsageException;

public class GetSecondaryByType implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("RallavanSK");
	private final FLEvalContext cx;
	private final String catalogueName;
	private final List<String> fieldNames;
	private final TypeOf ofType;
	private final DataHandler dh;

	public GetSecondaryByType(FLEvalContext cx, HandlerNameProvider nameProvider, String catalogueName, List<String> fieldNames, TypeOf ofType, DataHandler dh) {
		this.cx = cx;
		this.catalogueName = catalogueName;
		this.fieldNames = fieldNames;
		this.ofType = ofType;
		this.dh = dh;
	}
	
	public void doGet(Relation r) throws GLSException {
		String key = catalogueName;
		logger.info("cat = " + catalogueName);
		try {
			// Only catalogues without field names are by-type. A field list marks a key or index,
			// which this lookup rejects.
			if (fieldNames != null)
				throw new InvalidUsageException("cannot call bytype on a secondary key or index");
			// Example: catalogue "cat" and type name "a b" give the key "cat/a+b", since
			// URLEncoder encodes a space as a plus sign.
			key += "/" + URLEncoder.encode(ofType.typeName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			dh.failure(cx, e.toString());
		}
		logger.info("get secondary by type with key " + key);
		// The entry goes into the "record" slot that determineOutcome reads.
		r.get("record", key);
		r.logic("determineOutcome");
		// Subscribes after queuing the read, whatever the outcome turns out to be.
		r.subscribe(key, dh);
	}
	
	public void determineOutcome(Relation r, @Slot("record") SecondaryKeyEntry ske) throws GLSException {
		if (ske == null) {
			r.logic("sendMissing");
		} else {
			// The entry holds only a pointer, so the entity itself is fetched by its id into the
			// "entity" slot read by sendValue.
			r.get("entity", ske.pointsTo().toString());
			r.logic("sendValue");
		}
	}
	
	public void sendMissing() {
		dh.missing(cx, new Object[] { new LoggingIdempotentHandler() });
		dh.success(cx);
	}
	
	public void sendValue(@Slot("entity") Object entity) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		// The entity is translated before delivery and paired with a logging idempotent handler
		// for the reply.
		dh.value(cx, new Object[] { SubscribeTo.translate(cx, entity), new LoggingIdempotentHandler() });
		dh.success(cx);
	}

	public void sendFailure(TxError err) {
		dh.failure(cx, err.toString());
	}
}
