package org.rallavan.coreimpl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.container.FLEnvironment;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class ServerEnvironment implements FLEnvironment {
	public ServerEnvironment() { throw new UnsupportedOperationException("scaffold"); }
	public ZiwshBroker getBroker() { throw new UnsupportedOperationException("scaffold"); }
	public void provideBroker(FLASBroker broker) { throw new UnsupportedOperationException("scaffold"); }
	public UOWExecutor getUOWExec() { throw new UnsupportedOperationException("scaffold"); }
	public void provideUOWExec(UOWExecutor exec) { throw new UnsupportedOperationException("scaffold"); }
	public void provideNameProvider(HandlerNameProvider np) { throw new UnsupportedOperationException("scaffold"); }
	public HandlerNameProvider getNameProvider() { throw new UnsupportedOperationException("scaffold"); }
	public void provideLoader(RallavanClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
	public void provideTxMgr(ThreadAwareTxManager txmgr) { throw new UnsupportedOperationException("scaffold"); }
	public WebSocketFinder getWebSocketFinder() { throw new UnsupportedOperationException("scaffold"); }
	public void provideWebSocketFinder(WebSocketFinder wsf) { throw new UnsupportedOperationException("scaffold"); }
	public FLEvalContext newContext() { throw new UnsupportedOperationException("scaffold"); }
}
