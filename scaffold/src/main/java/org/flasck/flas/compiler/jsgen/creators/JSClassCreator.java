package org.flasck.flas.compiler.jsgen.creators;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface JSClassCreator {
	default void implementsJava(String clz) { throw new UnsupportedOperationException("scaffold"); }
	default void wantsTypeName() { throw new UnsupportedOperationException("scaffold"); }
	default JSMethodCreator constructor() { throw new UnsupportedOperationException("scaffold"); }
	default JSMethodCreator createMethod(String name, boolean flag) { throw new UnsupportedOperationException("scaffold"); }
}
