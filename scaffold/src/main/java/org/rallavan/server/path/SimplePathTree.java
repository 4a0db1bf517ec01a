package org.rallavan.server.path;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class SimplePathTree<T> implements PathTree<T> {
	public SimplePathTree() { throw new UnsupportedOperationException("scaffold"); }
}
