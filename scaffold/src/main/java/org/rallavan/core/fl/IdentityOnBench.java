package org.rallavan.core.fl;

import java.util.Map;
import org.rallavan.paas.interfaces.EntityLink;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IdentityOnBench implements EntityLink {
	public Map<String,Object> fields() { throw new UnsupportedOperationException("scaffold"); }
}
