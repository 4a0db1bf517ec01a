package org.rallavan.interfaces;

import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface SecurityStore {
	default void newSessionToken(UnitOfWork uow, Relation r) { throw new UnsupportedOperationException("scaffold"); }
}
