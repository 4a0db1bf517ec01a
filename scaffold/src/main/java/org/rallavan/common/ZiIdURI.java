package org.rallavan.common;

import java.net.URI;
import org.rallavan.intf.ZiId;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ZiIdURI implements ZiId {
	public static ZiIdURI fromString(String s) { throw new UnsupportedOperationException("scaffold"); }
	public ZiIdURI makeScheme(String scheme) { throw new UnsupportedOperationException("scaffold"); }
	public ZiIdURI makeType(String type) { throw new UnsupportedOperationException("scaffold"); }
	public ZiIdURI append(String segment) { throw new UnsupportedOperationException("scaffold"); }
	public ZiIdURI removeLast() { throw new UnsupportedOperationException("scaffold"); }
	public String lastSegment() { throw new UnsupportedOperationException("scaffold"); }
	public String unique() { throw new UnsupportedOperationException("scaffold"); }
	public URI uri() { throw new UnsupportedOperationException("scaffold"); }
}
