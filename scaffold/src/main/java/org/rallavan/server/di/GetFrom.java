package org.rallavan.server.di;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class GetFrom {
	public GetFrom(String name, ReferenceExtractor from, String method) { throw new UnsupportedOperationException("scaffold"); }
}
