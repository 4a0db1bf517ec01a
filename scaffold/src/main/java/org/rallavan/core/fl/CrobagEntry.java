package org.rallavan.core.fl;

import org.rallavan.common.ZiIdURI;
import org.rallavan.paas.interfaces.EntityLink;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class CrobagEntry implements EntityLink {
	public CrobagEntry(ZiIdURI base, String range, ZiIdURI entity) { throw new UnsupportedOperationException("scaffold"); }
	public String hash() { throw new UnsupportedOperationException("scaffold"); }
	public String range() { throw new UnsupportedOperationException("scaffold"); }
	public Object entity() { throw new UnsupportedOperationException("scaffold"); }
}
