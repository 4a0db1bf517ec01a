package org.rallavan.core.fl;

import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JVMArena {
	public static JVMArena projected(FLEvalContext cx, String clz) { throw new UnsupportedOperationException("scaffold"); }
	public void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
}
