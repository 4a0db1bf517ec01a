package org.rallavan.server.di;

import java.util.Map;
import java.util.function.Consumer;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class Instantiator {
	public Instantiator(String file, String name, Map<String,Object> props, Map<String,Object> items, Consumer<String> errors) { throw new UnsupportedOperationException("scaffold"); }
	public Object instantiateSeparate(Map<String,Object> items) { throw new UnsupportedOperationException("scaffold"); }
	public Object getInstance() { throw new UnsupportedOperationException("scaffold"); }
}
