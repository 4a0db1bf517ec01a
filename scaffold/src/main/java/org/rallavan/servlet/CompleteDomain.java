package org.rallavan.servlet;

import org.rallavan.DataStore;
import org.rallavan.core.concepts.Domain;
import org.rallavan.coreimpl.RallavanServer;
import org.rallavan.intf.ZiIdFactory;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class CompleteDomain {
	public CompleteDomain(TxManager txmgr, ZiIdFactory factory, RallavanServer server, DataStore ds, int n, Object last) { throw new UnsupportedOperationException("scaffold"); }
	public TxManager getTxManager() { throw new UnsupportedOperationException("scaffold"); }
	public Domain createDomainOnDemand(UnitOfWork uow, Relation r, String domain, String owner) { throw new UnsupportedOperationException("scaffold"); }
	public void createUserInDomain(UnitOfWork uow, Relation r, Domain domain, String user) { throw new UnsupportedOperationException("scaffold"); }
}
