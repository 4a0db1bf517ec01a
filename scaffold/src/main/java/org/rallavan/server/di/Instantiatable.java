package org.rallavan.server.di;

import java.util.Map;
import java.util.function.Consumer;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Instantiatable {
	default String getName() { throw new UnsupportedOperationException("scaffold"); }
	default Iterable<ReferenceExtractor> getReferences() { throw new UnsupportedOperationException("scaffold"); }
	default void assertValidity(Map<String,Object> items, Consumer<String> errors) { throw new UnsupportedOperationException("scaffold"); }
	default boolean hasInstance() { throw new UnsupportedOperationException("scaffold"); }
	default Object getInstance() { throw new UnsupportedOperationException("scaffold"); }
	default void provideMe(Object instance, Map<String,Object> items) { throw new UnsupportedOperationException("scaffold"); }
	default boolean willBeA(Class<?> clz, Map<String,Object> items) { throw new UnsupportedOperationException("scaffold"); }
	default void instantiateSingleton(Map<String,Object> items) { throw new UnsupportedOperationException("scaffold"); }
}
