package org.flasck.flas.repository;

import org.flasck.flas.commonBase.Expr;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class LeafAdapter {
	public LeafAdapter() { throw new UnsupportedOperationException("scaffold"); }
	public void visitExpr(Expr expr, int nArgs) { throw new UnsupportedOperationException("scaffold"); }
}
