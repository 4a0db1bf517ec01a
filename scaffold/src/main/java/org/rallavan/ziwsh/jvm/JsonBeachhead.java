package org.rallavan.ziwsh.jvm;

import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class JsonBeachhead implements Beachhead {
	public JsonBeachhead(WebSocketFinder finder, Object creator, String name, WSResponder responder, ZiwshBroker broker, Object sixth, ClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
}
