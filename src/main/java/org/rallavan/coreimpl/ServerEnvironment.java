package org.rallavan.coreimpl;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.FLASBroker;
import org.flasck.jvm.container.FLEnvironment;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import org.rallavan.ziwsh.intf.ZiwshBroker;

/**
 * What one server's parts share: broker, executors, handler names, class loader, transaction
 * manager and websocket finder, each provided once it is made.
 */
public class ServerEnvironment implements FLEnvironment {
	private ZiwshBroker broker;
	private UOWExecutor uowexec;
	private HandlerNameProvider names;
	private RallavanClassLoader loader;
	private ThreadAwareTxManager txmgr;
	private WebSocketFinder wsf;

	public ZiwshBroker getBroker() {
		return broker;
	}

	public void provideBroker(FLASBroker broker) {
		this.broker = broker;
	}

	public UOWExecutor getUOWExec() {
		return uowexec;
	}

	public void provideUOWExec(UOWExecutor exec) {
		this.uowexec = exec;
	}

	public HandlerNameProvider getNameProvider() {
		return names;
	}

	public void provideNameProvider(HandlerNameProvider np) {
		this.names = np;
	}

	@Override
	public ClassLoader getLoader() {
		return loader != null ? loader : getClass().getClassLoader();
	}

	public void provideLoader(RallavanClassLoader loader) {
		this.loader = loader;
	}

	public void provideTxMgr(ThreadAwareTxManager txmgr) {
		this.txmgr = txmgr;
	}

	public WebSocketFinder getWebSocketFinder() {
		return wsf;
	}

	public void provideWebSocketFinder(WebSocketFinder wsf) {
		this.wsf = wsf;
	}

	/** A context to evaluate in outside any request: a new unit of work. */
	public FLEvalContext newContext() {
		return (FLEvalContext) txmgr.newUnit();
	}
}
