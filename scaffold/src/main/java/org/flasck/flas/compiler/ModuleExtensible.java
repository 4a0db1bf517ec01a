package org.flasck.flas.compiler;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ModuleExtensible {
	default Object forModule(Class<?> extension, Class<?> phase) { throw new UnsupportedOperationException("scaffold"); }
}
