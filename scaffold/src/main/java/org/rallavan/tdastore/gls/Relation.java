package org.rallavan.tdastore.gls;

import java.util.List;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.NotifySubscriber;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Relation {
	default void create(String id, Object obj) { throw new UnsupportedOperationException("scaffold"); }
	default void upsert(String id, Object obj) { throw new UnsupportedOperationException("scaffold"); }
	default void update(String id, Object obj) { throw new UnsupportedOperationException("scaffold"); }
	default void load(String slot, Object value) { throw new UnsupportedOperationException("scaffold"); }
	default void load(Object value) { throw new UnsupportedOperationException("scaffold"); }
	default <T> Object logic(String method) throws GLSException { throw new UnsupportedOperationException("scaffold"); }
	default void get(String slot, String id) { throw new UnsupportedOperationException("scaffold"); }
	default void links(String slot, String linkType, String id) { throw new UnsupportedOperationException("scaffold"); }
	default void map(String slot, List<String> slots) { throw new UnsupportedOperationException("scaffold"); }
	default void sendNotifications(String id, NotifySubscriber ns) { throw new UnsupportedOperationException("scaffold"); }
	default void link(EntityLink link) { throw new UnsupportedOperationException("scaffold"); }
	default void whenCommitted(String method) { throw new UnsupportedOperationException("scaffold"); }
	default void whenRolledBack(String method) { throw new UnsupportedOperationException("scaffold"); }
	default void subscribe(String id, IdempotentHandler handler) { throw new UnsupportedOperationException("scaffold"); }
	default <T> T obtain(Class<T> clz, String id) { throw new UnsupportedOperationException("scaffold"); }
}
