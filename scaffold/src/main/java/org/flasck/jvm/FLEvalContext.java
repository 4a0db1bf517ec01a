package org.flasck.jvm;

import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface FLEvalContext extends EvalContext {
	default void close() { throw new UnsupportedOperationException("scaffold"); }
	default Object full(Object o) { throw new UnsupportedOperationException("scaffold"); }
	default ZiwshBroker getBroker() { throw new UnsupportedOperationException("scaffold"); }
	default ClassLoader getLoader() { throw new UnsupportedOperationException("scaffold"); }
}
