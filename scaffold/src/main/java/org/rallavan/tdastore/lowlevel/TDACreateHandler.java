package org.rallavan.tdastore.lowlevel;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDACreateHandler {
	default void success() { throw new UnsupportedOperationException("scaffold"); }
	default void error(Throwable ex) { throw new UnsupportedOperationException("scaffold"); }
	default void alreadyExists() { throw new UnsupportedOperationException("scaffold"); }
}
