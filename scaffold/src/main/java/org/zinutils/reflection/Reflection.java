package org.zinutils.reflection;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Reflection {
	public static Object callStatic(Class<?> clz, String method, Object... args) { throw new UnsupportedOperationException("scaffold"); }
	public static Object callStatic(ClassLoader loader, String clzName, String method, Object... args) { throw new UnsupportedOperationException("scaffold"); }
}
