package org.rallavan.paas.interfaces;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.rallavan.ContentObject;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ContentStorage {
	default ContentObject newObject(FLEvalContext cx, String name, String contentType) { throw new UnsupportedOperationException("scaffold"); }
	default ContentObject objectPath(FLEvalContext cx, String path, String contentType) { throw new UnsupportedOperationException("scaffold"); }
}
