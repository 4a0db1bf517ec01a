package org.rallavan.tdastore.lowlevel;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDARetrieveHandler {
	default void notfound() { throw new UnsupportedOperationException("scaffold"); }
	default <T> void found(RetrievedObject<T> retrieved) { throw new UnsupportedOperationException("scaffold"); }
	default void error(Throwable ex) { throw new UnsupportedOperationException("scaffold"); }
}
