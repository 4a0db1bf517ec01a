/*
 * Declares the operations of a named data store: subscribe, domain and put, the arena calls, join
 * and publish, the per-user my and putMy, and the secondary keyset and index calls. Every
 * operation takes an FLEvalContext and a plain Object[] and returns Object, and each has an _nf_
 * constant named after it.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;

public interface DataStore {
	int _nf_subscribe = 1;
	int _nf_domain = 1;
	int _nf_put = 1;
	int _nf_attachPersonalArena = 1;
	int _nf_createArena = 3;
	int _nf_addBench = 3;
	int _nf_join = 3;
	int _nf_publish = 3;
	int _nf_my = 1;
	int _nf_putMy = 2;

	/**
	 * The secondary keyset and index operations form their own group. Each _nf_ name here matches
	 * one method declared below.
	 */
	int _nf_attachSecondaryKeyset = 2;
	int _nf_attachSecondaryIndex = 2;
	int _nf_secondaryByType = 3;
	int _nf_secondaryKey = 3;
	int _nf_secondaryIndex = 3;

	Object name();

	Object subscribe(FLEvalContext ctx, Object[] args);
	Object domain(FLEvalContext ctx, Object[] args);
	Object put(FLEvalContext ctx, Object[] args);
	Object attachPersonalArena(FLEvalContext ctx, Object[] args);
	Object createArena(FLEvalContext ctx, Object[] args);
	Object addBench(FLEvalContext ctx, Object[] args);
	Object join(FLEvalContext ctx, Object[] args);
	Object publish(FLEvalContext ctx, Object[] args);
	Object my(FLEvalContext ctx, Object[] args);
	Object putMy(FLEvalContext ctx, Object[] args);

	Object attachSecondaryKeyset(FLEvalContext ctx, Object[] args);

	Object attachSecondaryIndex(FLEvalContext ctx, Object[] args);

	Object secondaryByType(FLEvalContext ctx, Object[] args);

	Object secondaryKey(FLEvalContext ctx, Object[] args);

	Object secondaryIndex(FLEvalContext ctx, Object[] args);
}
