package org.rallavan.storage.memory;

import java.io.File;
import org.flasck.jvm.FLEvalContext;
import org.rallavan.coreimpl.RallavanClassLoader;
import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.intf.ZiId;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.paas.interfaces.EntityLink;
import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.WebSocketFinder;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IMStorage {
	public IMStorage(ServerEnvironment env) { throw new UnsupportedOperationException("scaffold"); }
	public void provideLoader(RallavanClassLoader loader) { throw new UnsupportedOperationException("scaffold"); }
	public void provideWebSocketFinder(WebSocketFinder wsf) { throw new UnsupportedOperationException("scaffold"); }
	public void loadFrom(File dir) { throw new UnsupportedOperationException("scaffold"); }
	public void configureDomain(ZiIdFactory factory, UnitOfWork uow, String host, File domainDir) { throw new UnsupportedOperationException("scaffold"); }
	public void bindUserID(String user, String id) { throw new UnsupportedOperationException("scaffold"); }
	public void shove(UnitOfWork uow, ZiId id, Object obj) { throw new UnsupportedOperationException("scaffold"); }
	public Object probe(FLEvalContext cx, Object ziid) { throw new UnsupportedOperationException("scaffold"); }
	public EntityLink obtainLinkMember(FLEvalContext cx, String table, String hash, String range) { throw new UnsupportedOperationException("scaffold"); }
	public void dump() { throw new UnsupportedOperationException("scaffold"); }
}
