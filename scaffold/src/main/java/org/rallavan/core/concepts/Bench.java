package org.rallavan.core.concepts;

import org.rallavan.intf.ZiId;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface Bench {
	default ZiId ziid() { throw new UnsupportedOperationException("scaffold"); }
}
