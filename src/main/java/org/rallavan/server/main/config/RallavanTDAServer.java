package org.rallavan.server.main.config;

import java.util.Map;
import java.util.TreeSet;

import org.rallavan.server.di.DehydratedHandler;

/** A configured server, made ready with the processors the configuration defines. */
public interface RallavanTDAServer {
	void configure(TreeSet<String> errors, Map<String, DehydratedHandler<?>> processors) throws Exception;
}
