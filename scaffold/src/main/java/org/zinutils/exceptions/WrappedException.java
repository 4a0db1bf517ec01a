package org.zinutils.exceptions;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class WrappedException extends RuntimeException {
	public static RuntimeException wrap(Throwable t) { throw new UnsupportedOperationException("scaffold"); }
	public static Exception unwrapAny(Exception ex) { throw new UnsupportedOperationException("scaffold"); }
	public static Throwable unwrapThrowable(Throwable t) { throw new UnsupportedOperationException("scaffold"); }
}
