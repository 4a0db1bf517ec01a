package org.flasck.jvm.builtin;

import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class False {
	public static Object eval(FLEvalContext cx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
}
