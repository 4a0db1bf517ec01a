package org.rallavan.server.main.aws;

import java.net.URI;
import org.rallavan.cbtxstore.gls.GLUnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class AWSWSConn {
	public AWSWSConn(GLUnitOfWork uow, URI connectionName) { throw new UnsupportedOperationException("scaffold"); }
	public void set(String key, Object value) { throw new UnsupportedOperationException("scaffold"); }
	public String id() { throw new UnsupportedOperationException("scaffold"); }
	public boolean isInitialized() { throw new UnsupportedOperationException("scaffold"); }
	public String getToken() { throw new UnsupportedOperationException("scaffold"); }
}
