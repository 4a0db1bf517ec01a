package org.rallavan.tdastore;

import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface NotifySubscriber {
	default void tellSubscriber(UnitOfWork uow, String sayFor, IdempotentHandler sub) { throw new UnsupportedOperationException("scaffold"); }
}
