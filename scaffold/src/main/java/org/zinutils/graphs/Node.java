package org.zinutils.graphs;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Node<T> {
	default T getEntry() { throw new UnsupportedOperationException("scaffold"); }
}
