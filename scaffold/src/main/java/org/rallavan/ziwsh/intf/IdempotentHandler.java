package org.rallavan.ziwsh.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface IdempotentHandler {
	default void success(EvalContext cx) { throw new UnsupportedOperationException("scaffold"); }
	default void failure(EvalContext cx, Object msg) { throw new UnsupportedOperationException("scaffold"); }
	default Object name() { throw new UnsupportedOperationException("scaffold"); }
}
