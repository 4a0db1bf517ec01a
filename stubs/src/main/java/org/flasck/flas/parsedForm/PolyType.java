package org.flasck.flas.parsedForm;

/** Stand-in for the FLAS compiler's PolyType: a type parameter (the stand-in's definitions take none). */
public class PolyType {
}
