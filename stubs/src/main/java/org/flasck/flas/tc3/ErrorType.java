package org.flasck.flas.tc3;

/** Stand-in for the FLAS compiler's ErrorType: the type of something that has none. */
public class ErrorType implements Type {
}
