package org.rallavan.ziwsh.intf;

import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface WSProcessor {
	default void open(WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
	default void onText(WSResponder responder, String text) { throw new UnsupportedOperationException("scaffold"); }
	default void close(WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
}
