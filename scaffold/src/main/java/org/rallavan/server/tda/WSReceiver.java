package org.rallavan.server.tda;

import org.rallavan.ziwsh.intf.WSResponder;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface WSReceiver {
	default void open(WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
	default void onText(WSResponder responder, String text) { throw new UnsupportedOperationException("scaffold"); }
	default void error() { throw new UnsupportedOperationException("scaffold"); }
	default void close(Object responder) { throw new UnsupportedOperationException("scaffold"); }
}
