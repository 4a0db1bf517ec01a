/*
 * Notification callback that tells a crobag subscriber a key was added, passing the stored key
 * string and entity id; the entity id is parsed into a ZiIdURI once, at construction.
 */
package org.rallavan.services.datastore;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.CrobagUpdateHandler;
import org.rallavan.common.ZiIdURI;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.rallavan.ziwsh.jvm.LoggingIdempotentHandler;

public final class NotifyCrobagAddKeySubscriber implements NotifySubscriber {
	private final String key;
	private final ZiIdURI eid;
	
	public NotifyCrobagAddKeySubscriber(String key, String eid) {
		this.key = key;
		this.eid = ZiIdURI.fromString(eid);
	}

	@Override
	public void tellSubscriber(UnitOfWork uow, String sayFor, IdempotentHandler sub) {
		// The subscriber must be a CrobagUpdateHandler and the unit of work an FLEvalContext, or
		// the casts throw.
		CrobagUpdateHandler ch = (CrobagUpdateHandler) sub;
		ch.addkey((FLEvalContext) uow, key, eid, new LoggingIdempotentHandler());
	}

}
