package org.rallavan.tdastore;

import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface TxManager {
	default UnitOfWork newUnit() { throw new UnsupportedOperationException("scaffold"); }
	default UnitOfWork currentUOW() { throw new UnsupportedOperationException("scaffold"); }
}
