package org.zinutils.graphs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.zinutils.exceptions.UtilException;

/** Replacement for zinutils' DirectedAcyclicGraph: entries with links from each to the ones it depends on. */
public class DirectedAcyclicGraph<T> {
	protected final Map<T, GraphNode> nodes = new LinkedHashMap<>();

	protected class GraphNode implements Node<T> {
		private final T entry;
		protected final Set<GraphNode> to = new LinkedHashSet<>();

		GraphNode(T entry) {
			this.entry = entry;
		}

		@Override
		public T getEntry() {
			return entry;
		}

		@Override
		public String toString() {
			return String.valueOf(entry);
		}
	}

	public synchronized Node<T> ensure(T entry) {
		return nodes.computeIfAbsent(entry, GraphNode::new);
	}

	/** Records that from depends on to, refusing a link that would close a cycle. */
	public synchronized void ensureLink(T from, T to) {
		GraphNode f = (GraphNode) ensure(from), t = (GraphNode) ensure(to);
		if (reaches(t, f, new HashSet<>()))
			throw new UtilException("link from " + from + " to " + to + " would make a cycle");
		f.to.add(t);
	}

	private boolean reaches(GraphNode from, GraphNode to, Set<GraphNode> seen) {
		if (from == to)
			return true;
		if (!seen.add(from))
			return false;
		for (GraphNode n : from.to)
			if (reaches(n, to, seen))
				return true;
		return false;
	}

	public synchronized List<T> nodes() {
		return new ArrayList<>(nodes.keySet());
	}

	/** Visits every node once, each after all the nodes it links to. */
	public void postOrderTraverse(Consumer<Node<T>> action) {
		Set<GraphNode> done = new HashSet<>();
		for (GraphNode n : snapshot())
			postOrder(n, action, done);
	}

	private void postOrder(GraphNode n, Consumer<Node<T>> action, Set<GraphNode> done) {
		if (!done.add(n))
			return;
		for (GraphNode m : n.to)
			postOrder(m, action, done);
		action.accept(n);
	}

	public synchronized Set<Node<T>> findAll(Predicate<T> pred) {
		Set<Node<T>> ret = new LinkedHashSet<>();
		for (GraphNode n : nodes.values())
			if (pred.test(n.entry))
				ret.add(n);
		return ret;
	}

	protected synchronized List<GraphNode> snapshot() {
		return new ArrayList<>(nodes.values());
	}
}
