package org.rallavan.storage.memory;

import org.flasck.flas.testrunner.JSJavaBridge;
import org.rallavan.ziwsh.intf.Beachhead;
import org.zinutils.sync.LockingCounter;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class BidirectionalTransport {
	public BidirectionalTransport(RallavanTestInstance inst, LockingCounter counter, String token) { throw new UnsupportedOperationException("scaffold"); }
	public Object toRallavan;
	public BidirectionalTransport.Responder_Unnamed responder;
	public static class Responder_Unnamed implements org.rallavan.ziwsh.intf.WSResponder {
		public void bridge(JSJavaBridge bridge) { throw new UnsupportedOperationException("scaffold"); }
		public void beachhead(Beachhead bh) { throw new UnsupportedOperationException("scaffold"); }
	}
}
