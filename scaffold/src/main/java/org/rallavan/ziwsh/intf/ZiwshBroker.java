package org.rallavan.ziwsh.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ZiwshBroker {
	default <T> void register(Class<T> clz, T impl) { throw new UnsupportedOperationException("scaffold"); }
	default Object creator() { throw new UnsupportedOperationException("scaffold"); }
	default boolean hasBeachhead() { throw new UnsupportedOperationException("scaffold"); }
	default Beachhead connectBeachhead(String name, Object transport) { throw new UnsupportedOperationException("scaffold"); }
}
