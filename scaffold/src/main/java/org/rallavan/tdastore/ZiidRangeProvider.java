package org.rallavan.tdastore;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ZiidRangeProvider {
	default void provideRange(ZiidRangeConsumer consumer, String scheme, String type) { throw new UnsupportedOperationException("scaffold"); }
}
