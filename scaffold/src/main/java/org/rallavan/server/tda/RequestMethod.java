package org.rallavan.server.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RequestMethod {
	default void requestMethod(String methodName) { throw new UnsupportedOperationException("scaffold"); }
}
