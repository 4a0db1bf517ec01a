package org.rallavan.server.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ProvideHostInfo {
	default void provideHost(String name, int port) { throw new UnsupportedOperationException("scaffold"); }
}
