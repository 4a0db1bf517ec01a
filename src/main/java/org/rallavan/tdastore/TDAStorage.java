package org.rallavan.tdastore;

import java.time.temporal.ChronoUnit;
import java.util.List;

import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.lowlevel.TDACreateHandler;
import org.rallavan.tdastore.lowlevel.TDARetrieveHandler;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * A store of entries by id, links by table, hash and range, and subscribers by id. Units of work
 * read and write it; the direct calls act at once.
 */
public interface TDAStorage {
	/** The entry stored under id (a copy for fields containers), or null. */
	Object read(String id);
	void write(String id, Object obj);
	/** The links of the table under hash, in range order. */
	List<EntityLink> links(String table, String hash);
	void link(EntityLink link);

	void subscribe(UnitOfWork uow, String id, IdempotentHandler handler);
	void notifySubscribers(UnitOfWork uow, String id, NotifySubscriber ns);
	void create(UnitOfWork uow, String id, Object obj, Object expiry, TDACreateHandler handler);
	Object expireAfter(int n, ChronoUnit unit);
	void retrieve(UnitOfWork uow, String id, TDARetrieveHandler handler);
}
