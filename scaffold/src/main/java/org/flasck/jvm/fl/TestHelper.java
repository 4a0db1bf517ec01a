package org.flasck.jvm.fl;

import org.zinutils.sync.LockingCounter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TestHelper {
	default LockingCounter getTestCounter() { throw new UnsupportedOperationException("scaffold"); }
}
