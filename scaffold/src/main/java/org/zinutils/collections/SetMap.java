package org.zinutils.collections;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SetMap<K, V> implements Iterable<K> {
	public SetMap(Comparator<K> keyOrder, Comparator<V> valueOrder) { throw new UnsupportedOperationException("scaffold"); }
	public void add(K key, V value) { throw new UnsupportedOperationException("scaffold"); }
	public int totalSize() { throw new UnsupportedOperationException("scaffold"); }
	public Set<K> keySet() { throw new UnsupportedOperationException("scaffold"); }
	public Set<V> get(K key) { throw new UnsupportedOperationException("scaffold"); }
	public Iterator<K> iterator() { throw new UnsupportedOperationException("scaffold"); }
}
