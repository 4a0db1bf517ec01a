package org.rallavan.storage.memory;

import java.util.concurrent.ExecutorService;
import org.zinutils.sync.LockingCounter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class CountingExecutor implements Executor {
	public void execute(Runnable r) { throw new UnsupportedOperationException("scaffold"); }
	public CountingExecutor(LockingCounter counter, ExecutorService exec) { throw new UnsupportedOperationException("scaffold"); }
}
