package org.rallavan.server.main.config;

import java.util.Map;
import java.util.TreeSet;
import org.codehaus.jettison.json.JSONException;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.path.PathTree;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.ziwsh.intf.WSProcessor;
import java.util.*;
import java.io.*;
import java.net.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.lang.annotation.*;

// scaffold: placeholder until written
public interface RallavanServerMappings {
	default void processMappings(TreeSet<String> errors, Map<String,DehydratedHandler<?>> processors, PathTree<RequestProcessor> http, PathTree<WSProcessor> ws) throws JSONException { throw new UnsupportedOperationException("scaffold"); }
}
