package org.rallavan.common;

import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.ZiidRangeProvider;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ZiIdURLFactory implements ZiIdFactory {
	public ZiIdURLFactory(ZiidRangeProvider provider) { throw new UnsupportedOperationException("scaffold"); }
}
