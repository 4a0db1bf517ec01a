package org.rallavan.tdastore.support;

import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface UOWExecutor {
	default void execute(UnitOfWork uow, boolean flag, Runnable r) { throw new UnsupportedOperationException("scaffold"); }
	default Executor getMain() { throw new UnsupportedOperationException("scaffold"); }
}
