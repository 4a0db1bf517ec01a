package org.rallavan.server.path;

import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.TDAConfiguration;

/**
 * Paths mapped to processors. A path pattern is made of segments: a literal, {name}, {name:int}, {name:double}, or,
 * last, {name*} for all the segments that remain.
 */
public interface PathTree<T> {
	void add(String pattern, DehydratedHandler<?> handler);

	boolean handles(String path);

	/** A new processor for the path, or null if none is mapped there. */
	Object makeHandler(TDAConfiguration config, String path) throws Exception;

	/** Gives the instance the segments and variables of the path as its pattern reads them. */
	void populate(RequestPathParameters instance, String path);

	/** A new processor of the one mapping the tree has. */
	Object makeUniqueHandler(TDAConfiguration config) throws Exception;
}
