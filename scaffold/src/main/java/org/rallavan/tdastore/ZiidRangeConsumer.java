package org.rallavan.tdastore;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ZiidRangeConsumer {
	default void range(String prefix, long from, long to) { throw new UnsupportedOperationException("scaffold"); }
}
