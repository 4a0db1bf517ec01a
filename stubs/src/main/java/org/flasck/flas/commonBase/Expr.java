package org.flasck.flas.commonBase;

/** Stand-in for the FLAS compiler's Expr: any parsed expression. */
public interface Expr {
}
