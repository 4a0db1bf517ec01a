package org.rallavan.server.main.config;

import java.io.IOException;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface S3Reader {
	default String read(String key) throws IOException { throw new UnsupportedOperationException("scaffold"); }
}
