package org.rallavan.servlet.tda;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface BodyChunkHandler {
	default void chunk(byte[] bs, int offset, int len, BodyFlowControl flow) throws Exception { throw new UnsupportedOperationException("scaffold"); }
}
