package org.flasck.jvm.fl;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class AssertFailed extends FlasTestException {
	public AssertFailed(Object expected, Object actual) { throw new UnsupportedOperationException("scaffold"); }
}
