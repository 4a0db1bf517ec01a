package org.zinutils.graphs;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class DependencyGraph<T> {
	public DependencyGraph() { throw new UnsupportedOperationException("scaffold"); }
	public void ensure(T node) { throw new UnsupportedOperationException("scaffold"); }
	public Iterable<T> nodes() { throw new UnsupportedOperationException("scaffold"); }
	public void ensureLink(T from, T to) { throw new UnsupportedOperationException("scaffold"); }
	public void leafFirstParallelTraversal(ExecutorService exec, Consumer<Node<T>> action, int timeout) { throw new UnsupportedOperationException("scaffold"); }
	public void postOrderTraverse(Consumer<Node<T>> action) { throw new UnsupportedOperationException("scaffold"); }
	public Set<Node<T>> findAll(Predicate<T> pred) { throw new UnsupportedOperationException("scaffold"); }
}
