package org.rallavan.tdastore.support;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class UOWExecutorJVM implements UOWExecutor {
	public UOWExecutorJVM(Executor exec, Executor blocking) { throw new UnsupportedOperationException("scaffold"); }
}
