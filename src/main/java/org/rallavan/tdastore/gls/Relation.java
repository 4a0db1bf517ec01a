package org.rallavan.tdastore.gls;

import java.util.List;

import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * A unit of work's plan: slots are loaded or fetched, logic steps name methods of the handler and
 * run in order, each after the fetches and steps planned before it and before those planned after
 * it, but the steps and fetches it plans come next. Creates, updates, upserts, links and
 * subscriptions apply at commit; notifications are sent once committed.
 */
public interface Relation {
	void load(String slot, Object value);
	/** Loads a value that steps receive by its type. */
	void load(Object value);
	void get(String slot, String id);
	void links(String slot, String linkType, String id);
	/** Gathers the named slots into a map in this slot. */
	void map(String slot, List<String> slots);
	<T> Object logic(String method) throws GLSException;
	void whenCommitted(String method);
	void whenRolledBack(String method);
	void create(String id, Object obj);
	void update(String id, Object obj);
	void upsert(String id, Object obj);
	void link(EntityLink link);
	void subscribe(String id, IdempotentHandler handler);
	void sendNotifications(String id, NotifySubscriber ns);
	/** The value of a slot. */
	<T> T obtain(Class<T> clz, String slot);
}
