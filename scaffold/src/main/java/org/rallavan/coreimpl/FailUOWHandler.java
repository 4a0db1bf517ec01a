package org.rallavan.coreimpl;

import org.rallavan.tdastore.gls.UnitOfWork;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class FailUOWHandler {
	public FailUOWHandler(UnitOfWork uow) { throw new UnsupportedOperationException("scaffold"); }
}
