package org.rallavan.storage.memory;

import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class TestWebSocketFinder implements WebSocketFinder {
	public TestWebSocketFinder(ZiwshBroker broker, ClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
}
