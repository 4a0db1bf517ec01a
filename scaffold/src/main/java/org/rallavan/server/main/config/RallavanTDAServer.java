package org.rallavan.server.main.config;

import java.util.Map;
import java.util.TreeSet;
import org.rallavan.server.di.DehydratedHandler;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RallavanTDAServer {
	default void configure(TreeSet<String> errors, Map<String,DehydratedHandler<?>> processors) throws Exception { throw new UnsupportedOperationException("scaffold"); }
}
