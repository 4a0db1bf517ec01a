/*
 * Declares the operations that test scripts call on a named test store. Every argument arrives as
 * Object together with an evaluation context, and the JVM implementation resolves and casts it.
 * The four check and fetch calls may raise FlasTestException.
 */
package org.rallavan.storage.memory;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.fl.FlasTestException;

public interface RallavanTester {
	void attach(FLEvalContext cx, Object name, Object user);
	void data(FLEvalContext cx, Object name, Object datadir);
	void user(FLEvalContext cx, Object name, Object user);
	void dump(FLEvalContext cx, Object name);
	void hasBench(FLEvalContext cx, Object rallavan, Object arenaId, Object bench) throws FlasTestException;
	void hasEntityLink(FLEvalContext cx, Object rallavan, Object benchId, Object entity) throws FlasTestException;
	void obtainDataEntry(FLEvalContext cx, Object rallavan, Object ziid, Object ty, Object iv) throws FlasTestException;
	void obtainPersona(FLEvalContext cx, Object rallavan, Object arena, Object bench, Object identity, Object ty, Object iv) throws FlasTestException;
}
