/*
 * Notification callback that sends an entity to a DataHandler subscriber as a value. The entity is
 * passed through SubscribeTo.translate on every call, with the unit of work as evaluation context,
 * so each subscriber receives its own translated object when the wrapper names a projection class.
 */
package org.rallavan.services.datastore;

import java.lang.reflect.InvocationTargetException;

import org.flasck.jvm.FLEvalContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.rallavan.DataHandler;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.FieldsContainerWrapper;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.jvm.LoggingIdempotentHandler;

public final class NotifyDataHandlerSubscriber implements NotifySubscriber {
	public final Logger logger = LoggerFactory.getLogger("Rallavan");
	private final FieldsContainerWrapper entity;
	
	public NotifyDataHandlerSubscriber(FieldsContainerWrapper entity) {
		this.entity = entity;
	}
	@Override
	public void tellSubscriber(UnitOfWork uow, String sayFor, IdempotentHandler sub) {
		// The subscriber must be a DataHandler and the unit of work an FLEvalContext; a reflective
		// failure in translation is logged and that subscriber receives no value.
		DataHandler dh = (DataHandler) sub;
		try {
			dh.value((FLEvalContext) uow, SubscribeTo.translate((FLEvalContext) uow, entity), new LoggingIdempotentHandler());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e) {
			logger.error("failure in translation", e);
		}
	}
}
