package org.zinutils.streamedlogger;

import java.util.Properties;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class StreamedLoggerFactory {
	public static void init(Properties props, Object streams) { throw new UnsupportedOperationException("scaffold"); }
}
