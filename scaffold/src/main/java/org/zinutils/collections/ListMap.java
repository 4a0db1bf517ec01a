package org.zinutils.collections;

import java.util.Iterator;
import java.util.List;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ListMap<K, V> implements Iterable<K> {
	public ListMap() { throw new UnsupportedOperationException("scaffold"); }
	public void add(K key, V value) { throw new UnsupportedOperationException("scaffold"); }
	public List<V> get(K key) { throw new UnsupportedOperationException("scaffold"); }
	public Iterator<K> iterator() { throw new UnsupportedOperationException("scaffold"); }
}
