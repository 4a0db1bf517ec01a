package org.rallavan.compiler.upload;

import java.io.IOException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface HttpExecutor {
	default HttpAnswer exec(HttpUriRequest req) throws ClientProtocolException, IOException { throw new UnsupportedOperationException("scaffold"); }
}
