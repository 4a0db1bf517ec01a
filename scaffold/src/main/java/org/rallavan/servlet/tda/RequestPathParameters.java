package org.rallavan.servlet.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RequestPathParameters {
	default void hasSegment(String segment) { throw new UnsupportedOperationException("scaffold"); }
	default void doubleValue(String name, double value, ParameterSource source) { throw new UnsupportedOperationException("scaffold"); }
	default void integerValue(String name, int value, ParameterSource source) { throw new UnsupportedOperationException("scaffold"); }
}
