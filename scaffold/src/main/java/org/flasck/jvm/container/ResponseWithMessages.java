package org.flasck.jvm.container;

import org.flasck.jvm.FLEvalContext;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ResponseWithMessages {
	public static Object response(FLEvalContext cx, Object rwm) { throw new UnsupportedOperationException("scaffold"); }
}
