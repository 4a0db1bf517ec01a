package org.rallavan.ziwsh.intf;

import java.util.Map.Entry;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface WebSocketFinder {
	default void remember(EvalContext cx, EntryId tok, String secret, WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
	default WebSocketFinder.Entry find(EntryId tok) { throw new UnsupportedOperationException("scaffold"); }
	default WebSocketFinder.Entry find(String tok) { throw new UnsupportedOperationException("scaffold"); }
	public interface Entry {
		default Beachhead beachhead() { throw new UnsupportedOperationException("scaffold"); }
		default WSResponder responder() { throw new UnsupportedOperationException("scaffold"); }
		default void dispatch(EvalContext cx, String text) { throw new UnsupportedOperationException("scaffold"); }
	}
}
