package org.rallavan.servlet.tda;

/** Answers one HTTP request; a new one is made for each request. */
public interface RequestProcessor {
	void process(Responder r) throws Exception;
}
