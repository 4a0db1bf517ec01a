package org.zinutils.collections;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class CollectionUtils {
	public static <T> T any(Collection<T> coll) { throw new UnsupportedOperationException("scaffold"); }
}
