package org.rallavan.tdastore.lowlevel;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RetrievedObject<T> {
	default T object() { throw new UnsupportedOperationException("scaffold"); }
}
