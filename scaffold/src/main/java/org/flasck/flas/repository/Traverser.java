package org.flasck.flas.repository;

import org.flasck.flas.commonBase.Expr;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Traverser {
	default void visitExpr(Expr expr, int nargs) { throw new UnsupportedOperationException("scaffold"); }
}
