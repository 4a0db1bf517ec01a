package org.flasck.flas.compiler.modules;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TraversalProcessor {
	default boolean is(Class<?> extension) { throw new UnsupportedOperationException("scaffold"); }
}
