package org.rallavan.tdastore.gls;

import org.rallavan.ziwsh.intf.EvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface UnitOfWork extends EvalContext {
	default void fatalError(Throwable t) { throw new UnsupportedOperationException("scaffold"); }
	default <T> T trait(Class<T> clz) { throw new UnsupportedOperationException("scaffold"); }
	default <T> void trait(Class<T> clz, T value) { throw new UnsupportedOperationException("scaffold"); }
	default Relation relation(RelationHandler handler) { throw new UnsupportedOperationException("scaffold"); }
	default void block() { throw new UnsupportedOperationException("scaffold"); }
	default void enact() { throw new UnsupportedOperationException("scaffold"); }
	default void waitForResult() { throw new UnsupportedOperationException("scaffold"); }
	default Object id() { throw new UnsupportedOperationException("scaffold"); }
	default boolean hadError() { throw new UnsupportedOperationException("scaffold"); }
	default Throwable getError() { throw new UnsupportedOperationException("scaffold"); }
}
