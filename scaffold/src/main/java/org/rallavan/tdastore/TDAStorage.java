package org.rallavan.tdastore;

import java.time.temporal.ChronoUnit;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.tdastore.lowlevel.TDACreateHandler;
import org.rallavan.tdastore.lowlevel.TDARetrieveHandler;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDAStorage {
	default void notifySubscribers(UnitOfWork uow, String id, NotifySubscriber ns) { throw new UnsupportedOperationException("scaffold"); }
	default void subscribe(UnitOfWork uow, String id, IdempotentHandler handler) { throw new UnsupportedOperationException("scaffold"); }
	default void create(UnitOfWork uow, String id, Object obj, Object expiry, TDACreateHandler handler) { throw new UnsupportedOperationException("scaffold"); }
	default Object expireAfter(int n, ChronoUnit unit) { throw new UnsupportedOperationException("scaffold"); }
	default void retrieve(UnitOfWork uow, String id, TDARetrieveHandler handler) { throw new UnsupportedOperationException("scaffold"); }
}
