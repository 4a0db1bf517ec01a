/*
 * Resolves a "my" record, which holds a pointer to another stored object, and streams the
 * pointed-to value to a DataHandler. checkIfMissing reports missing when the record is absent.
 * Otherwise it loads the record's pointsTo value and queues subscribeToActualThing to fetch the
 * target, which then sends either missing or the translated value. Both steps subscribe the
 * handler, first to the record id and then to the target key, so later changes to either reach it.
 */
package org.rallavan.services.datastore;

import java.lang.reflect.InvocationTargetException;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.DataHandler;
import org.rallavan.MyRecord;
import org.rallavan.coreimpl.FailUOWHandler;
import org.rallavan.intf.ZiId;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;

public class FetchMy implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final UnitOfWork uow;
	private final ZiId myid;
	private final DataHandler handler;
	private final FLEvalContext cx;

	public FetchMy(UnitOfWork uow, ZiId myid, DataHandler handler) {
		this.uow = uow;
		// The unit of work doubles as the evaluation context, so it must implement FLEvalContext.
		this.cx = (FLEvalContext) uow;
		this.myid = myid;
		this.handler = handler;
	}

	public void checkIfMissing(Relation r, @Slot("currentMy") MyRecord my) {
		if (my == null) {
			logger.info("ZDS.my() could not find " + myid);
			handler.missing(cx, new Object[] { new FailUOWHandler(uow) });
			handler.success(cx);
		} else {
			// Reads pointsTo through the generated field accessor, passing no arguments.
			String pointsTo = (String)my._field_pointsTo(cx, new Object[0]);
			logger.info("pointsTo = " + pointsTo);
			try {
				// The same string is loaded into the "pointsTo" slot and fetched into "pointedTo",
				// the two parameters of subscribeToActualThing.
				r.load("pointsTo", pointsTo);
				r.get("pointedTo", pointsTo);
				r.logic("subscribeToActualThing");
			} catch (Throwable t) {
				// Any failure while queuing the next steps ends the unit of work.
				uow.fatalError(t);
			}
		}
		// Subscribes whether or not the record was found, so a record written later can still
		// reach the handler.
		r.subscribe(myid.toString(), handler);
	}

	public void subscribeToActualThing(Relation r, @Slot("pointsTo") String pointsTo, @Slot("pointedTo") Object pointedTo) throws ClassNotFoundException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		if (pointedTo == null) {
			logger.info("ZDS.my() could not find referenced " + pointsTo);
			handler.missing(cx, new Object[] { new FailUOWHandler(uow) });
			handler.success(cx);
		} else {
			// SubscribeTo.translate converts the stored object before it goes to the handler.
			handler.value(cx, new Object[] { SubscribeTo.translate(cx, pointedTo), new FailUOWHandler(uow) });
			handler.success(cx);
		}
		r.subscribe(pointsTo, handler);
	}
}
