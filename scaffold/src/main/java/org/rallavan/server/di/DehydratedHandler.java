package org.rallavan.server.di;

import java.util.Map;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class DehydratedHandler<T> {
	public DehydratedHandler(Instantiatable inst, Map<String,Object> items) { throw new UnsupportedOperationException("scaffold"); }
}
