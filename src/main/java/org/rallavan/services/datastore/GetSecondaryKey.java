/*
 * Looks up a secondary-key record built from a catalogue name and key field values, then returns
 * the entity that record points to through a DataHandler. doGet builds the key, requests the
 * record into the "record" slot, names determineOutcome as the next step and subscribes the
 * handler to the key. determineOutcome then either queues sendMissing or fetches the entity into
 * the "entity" slot for sendValue, and each of those ends by reporting success.
 */
package org.rallavan.services.datastore;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.List;

import org.flasck.jvm.FLEvalContext;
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
import org.zinutils.exceptions.NotImplementedException;

public class GetSecondaryKey implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FLEvalContext cx;
	private final String catalogueName;
	private final List<String> fieldNames;
	private final List<String> fields;
	private final DataHandler dh;

	public GetSecondaryKey(FLEvalContext cx, HandlerNameProvider hnp, String catalogueName, List<String> fieldNames, List<String> fields, DataHandler dh) {
		this.cx = cx;
		this.catalogueName = catalogueName;
		this.fieldNames = fieldNames;
		this.fields = fields;
		this.dh = dh;
	}
	
	public void doGet(Relation r) throws GLSException {
		// The key starts as the bare catalogue name and gains one URL-encoded segment per field;
		// for catalogue "people" and fields "a b" and "x/y" it becomes "people/a+b/x%2Fy".
		String key = catalogueName;
		logger.info("cat = " + catalogueName);
		try {
			if (fieldNames == null) {
				throw new InvalidUsageException("use bytype on " + catalogueName);
			} else if (fieldNames.size() != fields.size()) {
				throw new NotImplementedException("should report an error");
			} else
				for (String s : fields) {
					// A null or empty field reports failure and returns before any get, logic step
					// or subscription is registered.
					if (s == null || s.length() == 0) {
						dh.failure(cx, "invalid key field");
						return;
					}
					key = key + "/" + URLEncoder.encode(s, "UTF-8");
				}
		} catch (UnsupportedEncodingException e) {
			dh.failure(cx, e.toString());
		}
		logger.info("get secondary key for " + key);
		r.get("record", key);
		r.logic("determineOutcome");
		r.subscribe(key, dh);
	}

	public void determineOutcome(Relation r, @Slot("record") SecondaryKeyEntry ske) throws GLSException {
		logger.info("get secondary key returned " + ske);
		if (ske == null)
			r.logic("sendMissing");
		else {
			// The record's pointsTo identifier names the entity to load; sendValue receives it
			// through the "entity" slot.
			r.get("entity", ske.pointsTo().toString());
			r.logic("sendValue");
		}
	}

	public void sendMissing() {
		dh.missing(cx, new Object[] { new LoggingIdempotentHandler() });
		dh.success(cx);
	}

	public void sendValue(@Slot("entity") Object entity) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		// The entity goes through SubscribeTo.translate, so a wrapper naming a projection reaches
		// the handler as a fresh projection instance carrying only the id.
		dh.value(cx, new Object[] { SubscribeTo.translate(cx, entity), new LoggingIdempotentHandler() });
		dh.success(cx);
	}
	
	public void sendFailure(TxError err) {
		dh.failure(cx, err.toString());
	}
}
