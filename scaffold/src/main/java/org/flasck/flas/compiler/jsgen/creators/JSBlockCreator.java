package org.flasck.flas.compiler.jsgen.creators;

import org.flasck.flas.compiler.jsgen.form.JSExpr;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface JSBlockCreator {
	default JSExpr module(JSExpr runner, String javaName, String jsName) { throw new UnsupportedOperationException("scaffold"); }
	default void assertable(JSExpr on, String method, JSExpr[] args) { throw new UnsupportedOperationException("scaffold"); }
	default JSExpr introduceVar(String var) { throw new UnsupportedOperationException("scaffold"); }
	default JSExpr string(String s) { throw new UnsupportedOperationException("scaffold"); }
}
