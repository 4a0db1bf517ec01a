package org.rallavan.tdastore;

import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * Tells one subscriber of an id what changed.
 */
public interface NotifySubscriber {
	void tellSubscriber(UnitOfWork uow, String sayFor, IdempotentHandler sub);
}
