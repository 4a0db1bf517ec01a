package org.rallavan.services.datastore;

import org.rallavan.DataStore;
import org.flasck.jvm.FLEvalContext;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.storage.memory.IMStorage;
import org.rallavan.ziwsh.intf.HandlerNameProvider;
import org.rallavan.ziwsh.intf.ZiwshBroker;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class RallavanDataStore implements DataStore {
	public Object subscribe(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object domain(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object put(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object attachPersonalArena(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object createArena(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object addBench(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object join(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object publish(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object my(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object putMy(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object attachSecondaryKeyset(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object attachSecondaryIndex(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object secondaryByType(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object secondaryKey(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object secondaryIndex(FLEvalContext ctx, Object[] args) { throw new UnsupportedOperationException("scaffold"); }
	public Object name() { throw new UnsupportedOperationException("scaffold"); }
	public RallavanDataStore(ZiwshBroker broker, IMStorage storage, ZiIdFactory factory, ClassLoader loader, HandlerNameProvider names) { throw new UnsupportedOperationException("scaffold"); }
}
