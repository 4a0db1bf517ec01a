package org.flasck.jvm.rallavan;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ContentObject {
	default String writeUrl() { throw new UnsupportedOperationException("scaffold"); }
	default Object key() { throw new UnsupportedOperationException("scaffold"); }
	default String asString() { throw new UnsupportedOperationException("scaffold"); }
}
