package org.rallavan.ziwsh.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface FieldsContainerWrapper {
	default Object get(String key) { throw new UnsupportedOperationException("scaffold"); }
	default void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
	default String id() { throw new UnsupportedOperationException("scaffold"); }
	default void allPlus(BiConsumer<String,Object> each) { throw new UnsupportedOperationException("scaffold"); }
	default void clear(String key) { throw new UnsupportedOperationException("scaffold"); }
}
