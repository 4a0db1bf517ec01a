/*
 * Resolves configured path mappings into path trees. Each path names a processor, which is looked
 * up among the defined processors and checked to be the right kind, a RequestProcessor for http or
 * a WSProcessor for ws. Problems are gathered as messages, not thrown, so one run reports every
 * bad mapping.
 */
package org.rallavan.server.main.config;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.rallavan.server.di.DehydratedHandler;
import org.rallavan.server.path.PathTree;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.ziwsh.intf.Param;
import org.rallavan.ziwsh.intf.WSProcessor;

/** The paths of a server: "http" and "ws" each map a path pattern to the name of a configured processor. */
public class RallavanServerMappings {
	private final JSONObject http;
	private final JSONObject ws;

	public RallavanServerMappings(@Param("http") JSONObject http) {
		// With no ws mappings given, the ws tree stays empty.
		this(http, new JSONObject());
	}

	public RallavanServerMappings(@Param("http") JSONObject http, @Param("ws") JSONObject ws) {
		this.http = http;
		this.ws = ws;
	}

	public void processMappings(TreeSet<String> errors, Map<String, DehydratedHandler<?>> processors, PathTree<RequestProcessor> httpTree, PathTree<WSProcessor> wsTree) throws JSONException {
		// Both passes share the errors set, so http and ws messages come out together in sorted
		// order.
		map(errors, processors, http, RequestProcessor.class, httpTree);
		map(errors, processors, ws, WSProcessor.class, wsTree);
	}

	private void map(TreeSet<String> errors, Map<String, DehydratedHandler<?>> processors, JSONObject paths, Class<?> kind, PathTree<?> tree) throws JSONException {
		Iterator<?> it = paths.keys();
		while (it.hasNext()) {
			String path = (String) it.next();
			String name = paths.getString(path);
			DehydratedHandler<?> dh = processors.get(name);
			// An unknown name and a processor of the wrong kind give the same message. For
			// example, "/api" mapped to an undefined "rest" adds "there is no RequestProcessor
			// rest for /api", and the path is left out of the tree.
			if (dh == null || !dh.isA(kind))
				errors.add("there is no " + kind.getSimpleName() + " " + name + " for " + path);
			else
				tree.add(path, dh);
		}
	}
}
