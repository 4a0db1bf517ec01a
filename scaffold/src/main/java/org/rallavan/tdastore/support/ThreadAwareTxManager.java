package org.rallavan.tdastore.support;

import org.rallavan.server.main.RallavanStreams;
import org.rallavan.tdastore.TxManager;
import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface ThreadAwareTxManager extends TxManager {
	default void labeller(RallavanStreams streamer) { throw new UnsupportedOperationException("scaffold"); }
	default void currentThreadUOW(UnitOfWork uow) { throw new UnsupportedOperationException("scaffold"); }
}
