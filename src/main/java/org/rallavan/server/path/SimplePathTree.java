/*
 * Matches request paths against patterns by splitting both on slashes and comparing segment by
 * segment, where any segment in braces matches anything. find picks the winning mapping, which
 * makeHandler hydrates and populate uses to fill in path variables. Types such as :int are only
 * applied when populating, not when matching.
 */
package org.rallavan.server.path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.TDAConfiguration;
import org.zinutils.exceptions.UtilException;

/** A list of patterns; a path goes to the matching pattern with the most literal segments, the first added on a tie. */
public class SimplePathTree<T> implements PathTree<T> {
	private final List<Mapping> mappings = new ArrayList<>();

	private class Mapping {
		private final String[] segments;
		private final DehydratedHandler<?> handler;
		private final int literals;

		Mapping(String pattern, DehydratedHandler<?> handler) {
			this.segments = split(pattern);
			this.handler = handler;
			// Segments not starting with "{" count as literals, and find uses this count to rank
			// matches.
			this.literals = (int) Arrays.stream(segments).filter(s -> !s.startsWith("{")).count();
		}

		boolean matches(String[] path) {
			boolean rest = segments.length > 0 && segments[segments.length - 1].endsWith("*}");
			// A trailing {name*} needs at least as many path segments as pattern segments, so it
			// takes one or more. "/files/{p*}" matches "/files/a/b" but not "/files".
			if (rest ? path.length < segments.length : path.length != segments.length)
				return false;
			for (int i = 0; i < segments.length; i++)
				if (!segments[i].startsWith("{") && !segments[i].equals(path[i]))
					return false;
			return true;
		}

		void populate(RequestPathParameters instance, String[] path) {
			for (int i = 0; i < segments.length; i++) {
				String s = segments[i];
				if (!s.startsWith("{")) {
					instance.hasSegment(s);
					continue;
				}
				// Strips the braces. The "*" suffix is checked first, then the type suffixes.
				String name = s.substring(1, s.length() - 1);
				if (name.endsWith("*"))
					instance.stringValue(name.substring(0, name.length() - 1), String.join("/", Arrays.copyOfRange(path, i, path.length)), ParameterSource.PATH);
				else if (name.endsWith(":int"))
					instance.integerValue(name.substring(0, name.length() - 4), Integer.parseInt(path[i]), ParameterSource.PATH);
				else if (name.endsWith(":double"))
					instance.doubleValue(name.substring(0, name.length() - 7), Double.parseDouble(path[i]), ParameterSource.PATH);
				else
					instance.stringValue(name, path[i], ParameterSource.PATH);
			}
		}

		@Override
		public String toString() {
			return "/" + String.join("/", segments) + " => " + handler;
		}
	}

	private static String[] split(String path) {
		// Trims outer slashes and splits on runs of slashes, so "//a//b/" gives [a, b] and "/"
		// gives no segments.
		String p = path.replaceAll("^/+|/+$", "");
		return p.isEmpty() ? new String[0] : p.split("/+");
	}

	@Override
	public void add(String pattern, DehydratedHandler<?> handler) {
		mappings.add(new Mapping(pattern, handler));
	}

	private Mapping find(String path) {
		String[] segs = split(path);
		Mapping best = null;
		for (Mapping m : mappings)
			if (m.matches(segs) && (best == null || m.literals > best.literals))
				best = m;
		return best;
	}

	@Override
	public boolean handles(String path) {
		return find(path) != null;
	}

	@Override
	public Object makeHandler(TDAConfiguration config, String path) throws Exception {
		Mapping m = find(path);
		// Each call hydrates a new processor.
		return m == null ? null : m.handler.hydrate();
	}

	@Override
	public void populate(RequestPathParameters instance, String path) {
		Mapping m = find(path);
		// Matches again on the full path. A {n:int} segment that matched "abc" makes parseInt
		// throw here.
		if (m != null)
			m.populate(instance, split(path));
	}

	@Override
	public Object makeUniqueHandler(TDAConfiguration config) throws Exception {
		// Zero mappings also throw.
		if (mappings.size() != 1)
			throw new UtilException("there are " + mappings.size() + " mappings, not one: " + mappings);
		return mappings.get(0).handler.hydrate();
	}

	@Override
	public String toString() {
		return mappings.toString();
	}
}
