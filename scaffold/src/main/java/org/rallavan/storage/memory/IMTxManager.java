package org.rallavan.storage.memory;

import org.rallavan.coreimpl.ServerEnvironment;
import org.rallavan.tdastore.support.ThreadAwareTxManager;
import org.rallavan.tdastore.support.UOWExecutor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class IMTxManager implements ThreadAwareTxManager {
	public IMTxManager(ServerEnvironment env, IMStorage storage, IMContentStorage cs, UOWExecutor exec, String name, int n) { throw new UnsupportedOperationException("scaffold"); }
}
