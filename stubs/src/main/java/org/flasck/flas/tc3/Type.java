package org.flasck.flas.tc3;

/** Stand-in for the FLAS compiler's Type: any type. */
public interface Type {
}
