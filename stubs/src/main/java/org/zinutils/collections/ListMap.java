package org.zinutils.collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Replacement for zinutils' ListMap: sorted keys, each with a list of values. */
public class ListMap<K, V> implements Iterable<K> {
	private final Map<K, List<V>> map = new TreeMap<>();

	public void add(K key, V value) {
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public List<V> get(K key) {
		return map.get(key);
	}

	@Override
	public Iterator<K> iterator() {
		return map.keySet().iterator();
	}
}
