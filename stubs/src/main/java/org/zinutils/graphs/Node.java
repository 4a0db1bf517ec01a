package org.zinutils.graphs;

/** Replacement for zinutils' graph node: holds one entry of a graph. */
public interface Node<T> {
	T getEntry();
}
