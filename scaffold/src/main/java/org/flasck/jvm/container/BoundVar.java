package org.flasck.jvm.container;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class BoundVar {
	public BoundVar(String name) { throw new UnsupportedOperationException("scaffold"); }
	public Object introduced() { throw new UnsupportedOperationException("scaffold"); }
	public void bindActual(Object actual) { throw new UnsupportedOperationException("scaffold"); }
}
