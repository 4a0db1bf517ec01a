package org.rallavan.rallavan.ziwsh;

import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.WSResponder;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class BrokerDelegate {
	public BrokerDelegate(ZiIdFactory factory) { throw new UnsupportedOperationException("scaffold"); }
	public void open(WebSocketFinder wsf, UnitOfWork uow, String host, String token, String secret, WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
	public void handle(WebSocketFinder wsf, UnitOfWork uow, String host, String token, WSResponder responder, String text) { throw new UnsupportedOperationException("scaffold"); }
}
