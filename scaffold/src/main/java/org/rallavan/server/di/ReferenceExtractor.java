package org.rallavan.server.di;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ReferenceExtractor {
	public ReferenceExtractor(String ref) { throw new UnsupportedOperationException("scaffold"); }
	public String actualName() { throw new UnsupportedOperationException("scaffold"); }
}
