package org.zinutils.graphs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.zinutils.exceptions.UtilException;

/** Replacement for zinutils' DependencyGraph: a DAG that can be walked in parallel, leaves first. */
public class DependencyGraph<T> extends DirectedAcyclicGraph<T> {
	/** Runs action on exec for each node once all the nodes it links to are done; waits at most timeout ms. */
	public void leafFirstParallelTraversal(ExecutorService exec, Consumer<Node<T>> action, int timeout) {
		List<GraphNode> all = snapshot();
		Map<GraphNode, Set<GraphNode>> waiting = new HashMap<>();
		Map<GraphNode, Set<GraphNode>> users = new HashMap<>();
		for (GraphNode n : all) {
			waiting.put(n, new HashSet<>(n.to));
			for (GraphNode m : n.to)
				users.computeIfAbsent(m, k -> new HashSet<>()).add(n);
		}
		CountDownLatch latch = new CountDownLatch(all.size());
		Consumer<GraphNode>[] submit = new Consumer[1];
		submit[0] = n -> exec.submit(() -> {
			try {
				action.accept(n);
			} finally {
				latch.countDown();
				synchronized (waiting) {
					for (GraphNode u : users.getOrDefault(n, Set.of())) {
						Set<GraphNode> w = waiting.get(u);
						w.remove(n);
						if (w.isEmpty())
							submit[0].accept(u);
					}
				}
			}
		});
		synchronized (waiting) {
			for (GraphNode n : all)
				if (n.to.isEmpty())
					submit[0].accept(n);
		}
		try {
			if (!latch.await(timeout, TimeUnit.MILLISECONDS))
				throw new UtilException("traversal did not finish in " + timeout + "ms");
		} catch (InterruptedException ex) {
			throw new UtilException("traversal interrupted");
		}
	}
}
