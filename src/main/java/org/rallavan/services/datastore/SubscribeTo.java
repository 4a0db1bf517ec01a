/*
 * Returns an item's current value to a DataHandler and subscribes the handler to later changes.
 * translate is shared with the notifiers and GetSecondaryKey: a wrapper naming a projection class
 * is replaced by a new instance of that class holding only the original id.
 */
package org.rallavan.services.datastore;

import java.lang.reflect.InvocationTargetException;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.DataHandler;
import org.rallavan.coreimpl.FailUOWHandler;
import org.rallavan.tdastore.TDAStorage;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;

public class SubscribeTo implements RelationHandler {
	private static final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final TDAStorage storage;
	private final UnitOfWork uow;
	private final String id;
	private final DataHandler handler;

	public SubscribeTo(TDAStorage storage, UnitOfWork uow, String id, DataHandler dh) {
		this.storage = storage;
		this.uow = uow;
		this.id = id;
		this.handler = dh;
	}
	
	public void returnAndSubscribe(Relation r, @Slot("item") Object item) {
		// The subscription is registered before the value is sent and stays even when the item is
		// null or sending fails; a null item sends nothing.
		storage.subscribe(uow, id, handler);
		try {
			FLEvalContext cx = (FLEvalContext) uow;
			if (item != null)
				handler.value(cx, translate(cx, item), new FailUOWHandler(uow));
		} catch (Exception ex) {
			logger.error("failed to send subscription value", ex);
		}
		
	}
	
	public static Object translate(FLEvalContext cx, Object item) throws ClassNotFoundException, InstantiationException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
			SecurityException {
		if (item instanceof FieldsContainerWrapper) {
			FieldsContainerWrapper fcw = (FieldsContainerWrapper) item;
			String clz = (String) fcw.get("_projection");
			if (clz != null) {
				// The class is loaded through the context's loader without initialising it and
				// must have a public constructor taking an FLEvalContext; only _id is copied, no
				// other fields.
				Class<?> ac = Class.forName(clz, false, cx.getLoader());
				FieldsContainerWrapper ret = (FieldsContainerWrapper) ac.getConstructor(FLEvalContext.class).newInstance(cx);
				ret.set("_id", fcw.id());
				return ret;
			}
		}
		return item;
	}
}
