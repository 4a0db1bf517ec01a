package org.rallavan.storage.memory;

import netscape.javascript.JSObject;
import org.flasck.jvm.fl.FlasTestException;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RallavanTesterJS {
	default void data(JSObject cx, String rallavan, String dir) { throw new UnsupportedOperationException("scaffold"); }
	default void user(JSObject cx, String rallavan, String user) { throw new UnsupportedOperationException("scaffold"); }
	default void dump(JSObject cx, String rallavan) { throw new UnsupportedOperationException("scaffold"); }
	default void attach(JSObject cx, String rallavan, String user) { throw new UnsupportedOperationException("scaffold"); }
	default void hasBench(JSObject cx, String rallavan, String arena, String bench) throws FlasTestException { throw new UnsupportedOperationException("scaffold"); }
	default void hasEntityLink(JSObject cx, String rallavan, String benchId, String entity) throws FlasTestException { throw new UnsupportedOperationException("scaffold"); }
	default void obtainDataEntry(JSObject cx, String rallavan, String ziid, String ty, JSObject ih) throws FlasTestException { throw new UnsupportedOperationException("scaffold"); }
	default void obtainPersona(JSObject cx, String rallavan, String arena, String bench, String identity, String ty, JSObject ih) throws FlasTestException { throw new UnsupportedOperationException("scaffold"); }
}
