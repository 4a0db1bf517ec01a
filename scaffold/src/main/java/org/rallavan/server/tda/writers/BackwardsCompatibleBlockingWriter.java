package org.rallavan.server.tda.writers;

import org.rallavan.servlet.tda.Responder;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class BackwardsCompatibleBlockingWriter extends Writer {
	public void write(char[] cbuf, int off, int len) { throw new UnsupportedOperationException("scaffold"); }
	public void flush() { throw new UnsupportedOperationException("scaffold"); }
	public void close() { throw new UnsupportedOperationException("scaffold"); }
	public BackwardsCompatibleBlockingWriter(Responder resp) { throw new UnsupportedOperationException("scaffold"); }
}
