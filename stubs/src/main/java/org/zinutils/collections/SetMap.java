package org.zinutils.collections;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Replacement for zinutils' SetMap: each key holds an ordered set of values, keys kept in order. */
public class SetMap<K, V> implements Iterable<K> {
	private final TreeMap<K, Set<V>> map;
	private final Comparator<V> valueOrder;

	public SetMap(Comparator<K> keyOrder, Comparator<V> valueOrder) {
		this.map = new TreeMap<>(keyOrder);
		this.valueOrder = valueOrder;
	}

	public void add(K key, V value) {
		map.computeIfAbsent(key, k -> new TreeSet<>(valueOrder)).add(value);
	}

	/** The number of values under all keys. */
	public int totalSize() {
		int ret = 0;
		for (Set<V> s : map.values())
			ret += s.size();
		return ret;
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public Set<V> get(K key) {
		return map.get(key);
	}

	@Override
	public Iterator<K> iterator() {
		return map.keySet().iterator();
	}
}
