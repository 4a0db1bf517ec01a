/*
 * Declares the operations a FLAS script running in JavaScript calls on an in-memory Rallavan
 * chosen by name, each taking the script's context object cx first; the four checking and lookup
 * calls may throw FlasTestException.
 */
package org.rallavan.storage.memory;

import netscape.javascript.JSObject;

import org.flasck.jvm.fl.FlasTestException;

/**
 * Test operations called from FLAS scripts run in JavaScript; results go back through ih.
 */
public interface RallavanTesterJS {
	void data(JSObject cx, String rallavan, String dir);
	void user(JSObject cx, String rallavan, String user);
	void dump(JSObject cx, String rallavan);
	void attach(JSObject cx, String rallavan, String user);
	void hasBench(JSObject cx, String rallavan, String arena, String bench) throws FlasTestException;
	void hasEntityLink(JSObject cx, String rallavan, String benchId, String entity) throws FlasTestException;
	void obtainDataEntry(JSObject cx, String rallavan, String ziid, String ty, JSObject ih) throws FlasTestException;
	void obtainPersona(JSObject cx, String rallavan, String arena, String bench, String identity, String ty, JSObject ih) throws FlasTestException;
}
