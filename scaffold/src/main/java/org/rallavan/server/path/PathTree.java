package org.rallavan.server.path;

import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.TDAConfiguration;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface PathTree<T> {
	default Object makeHandler(TDAConfiguration config, String path) throws Exception { throw new UnsupportedOperationException("scaffold"); }
	default void populate(RequestPathParameters instance, String path) { throw new UnsupportedOperationException("scaffold"); }
	default Object makeUniqueHandler(TDAConfiguration config) throws Exception { throw new UnsupportedOperationException("scaffold"); }
}
