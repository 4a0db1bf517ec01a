package org.rallavan.servlet.tda;

import org.rallavan.server.main.aws.TDAServerIntf;
import org.rallavan.ziwsh.intf.WSProcessor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TDAConfiguration {
	default Throwable initializationException() { throw new UnsupportedOperationException("scaffold"); }
	default RequestProcessor makeHTTPHandler(String path) throws Exception { throw new UnsupportedOperationException("scaffold"); }
	default void populateParameters(RequestProcessor instance, String path) { throw new UnsupportedOperationException("scaffold"); }
	default WSProcessor makeWSHandler() throws Exception { throw new UnsupportedOperationException("scaffold"); }
}
