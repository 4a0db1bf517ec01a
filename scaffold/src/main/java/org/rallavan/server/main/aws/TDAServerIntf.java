package org.rallavan.server.main.aws;

import org.rallavan.servlet.tda.RequestProcessor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDAServerIntf {
	default RequestProcessor makeHTTPHandler(String path) throws Exception { throw new UnsupportedOperationException("scaffold"); }
	default void populateParameters(RequestProcessor instance, String path) { throw new UnsupportedOperationException("scaffold"); }
}
