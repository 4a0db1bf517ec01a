package org.rallavan.ziwsh.intf;

import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ZiwshListenerDelegate {
	default void open(WebSocketFinder wsf, UnitOfWork uow, String host, String token, String secret, WSResponder responder) { throw new UnsupportedOperationException("scaffold"); }
	default void handle(WebSocketFinder wsf, UnitOfWork uow, String host, String token, WSResponder responder, String text) { throw new UnsupportedOperationException("scaffold"); }
}
