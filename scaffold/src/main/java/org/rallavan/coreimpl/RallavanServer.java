package org.rallavan.coreimpl;

import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class RallavanServer {
	public RallavanServer(ZiIdFactory factory, boolean flag) { throw new UnsupportedOperationException("scaffold"); }
	public void newIdentity(UnitOfWork uow, Relation r, String idSlot, String personaSlot) { throw new UnsupportedOperationException("scaffold"); }
}
