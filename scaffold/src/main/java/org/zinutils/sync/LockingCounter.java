package org.zinutils.sync;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class LockingCounter {
	public void lock(String label) { throw new UnsupportedOperationException("scaffold"); }
	public void release(String label) { throw new UnsupportedOperationException("scaffold"); }
}
