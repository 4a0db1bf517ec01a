package org.flasck.jvm.rallavan;

import java.util.List;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface PackageSources {
	default String getPackageName() { throw new UnsupportedOperationException("scaffold"); }
	default List<ContentObject> sources() { throw new UnsupportedOperationException("scaffold"); }
	default List<ContentObject> unitTests() { throw new UnsupportedOperationException("scaffold"); }
	default List<ContentObject> assemblies() { throw new UnsupportedOperationException("scaffold"); }
	default List<ContentObject> systemTests() { throw new UnsupportedOperationException("scaffold"); }
}
