package org.zinutils.graphs;

import java.util.function.Consumer;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class DirectedAcyclicGraph<T> {
	public DirectedAcyclicGraph() { throw new UnsupportedOperationException("scaffold"); }
	public void postOrderTraverse(Consumer<Node<T>> action) { throw new UnsupportedOperationException("scaffold"); }
}
