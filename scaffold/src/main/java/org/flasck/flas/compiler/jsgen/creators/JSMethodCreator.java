package org.flasck.flas.compiler.jsgen.creators;

import org.flasck.flas.compiler.jsgen.form.JSExpr;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface JSMethodCreator {
	default void returnVoid() { throw new UnsupportedOperationException("scaffold"); }
	default void argument(String type, String name) { throw new UnsupportedOperationException("scaffold"); }
	default void returnsType(String type) { throw new UnsupportedOperationException("scaffold"); }
	default void returnObject(JSExpr expr) { throw new UnsupportedOperationException("scaffold"); }
	default JSExpr makeArray(JSExpr[] elts) { throw new UnsupportedOperationException("scaffold"); }
}
