package org.rallavan.flasckAssembler;

import org.rallavan.flasckAssembler.sources.AssemblerSourceProvider;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.tdastore.TxManager;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public class RallavanAssembler {
	public RallavanAssembler(TxManager txmanager, AssemblerSourceProvider source, String rallavanUri, String ziwshUri) { throw new UnsupportedOperationException("scaffold"); }
	public void stringValue(String name, String value, ParameterSource source) { throw new UnsupportedOperationException("scaffold"); }
	public void process(Responder r) throws Exception { throw new UnsupportedOperationException("scaffold"); }
}
