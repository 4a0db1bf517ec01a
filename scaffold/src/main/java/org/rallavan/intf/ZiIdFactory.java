package org.rallavan.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ZiIdFactory {
	default ZiId nextInSequence(String scheme, String host, String type) { throw new UnsupportedOperationException("scaffold"); }
	default ZiId simple(String scheme, String host, String type, String id) { throw new UnsupportedOperationException("scaffold"); }
	default ZiId unique(String scheme, String host, String type) { throw new UnsupportedOperationException("scaffold"); }
}
