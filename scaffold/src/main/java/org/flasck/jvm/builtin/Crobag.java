package org.flasck.jvm.builtin;

import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Crobag {
	public static Object _ctor_new(FLEvalContext cx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public void set(String field, Object value) { throw new UnsupportedOperationException("scaffold"); }
	public void _change(FLEvalContext cx, String op, String range, Object before, Object after) { throw new UnsupportedOperationException("scaffold"); }
}
