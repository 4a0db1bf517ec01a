package org.rallavan.ziwsh.jvm;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class LoggingIdempotentHandler {
	public LoggingIdempotentHandler() { throw new UnsupportedOperationException("scaffold"); }
}
