/*
 * Adapts RallavanTester calls from FLAS test code onto the shared module. Each argument is first
 * resolved with cx.full, then cast to String and passed through unchanged. The bound variable is
 * the exception: it is not resolved, only cast. attach also ties the new transport to the
 * evaluation context's broker.
 */
package org.rallavan.storage.memory;

import org.flasck.jvm.FLEvalContext;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.fl.FlasTestException;
import org.rallavan.ziwsh.intf.Beachhead;

/** This is a wrapper class exposed to FLASCK to hide any differences in the JVM and JS runners so we can make
 * testing in each as similar as possible, given the different constraints.
 */
public class RallavanTestModuleJVM implements RallavanTester {
	private final RallavanTestModule actual;
	
	public RallavanTestModuleJVM(RallavanTestModule actual) {
		this.actual = actual;
	}

	/**
	 * Both arguments are resolved with cx.full. A beachhead is connected only when the broker has
	 * none yet.
	 */
	@Override
	public void attach(FLEvalContext cx, Object name, Object user) {
		name = cx.full(name);
		user = cx.full(user);
		BidirectionalTransport trans = actual.attach((String) name, (String) user);
		if (!cx.getBroker().hasBeachhead()) {
			// The rallavan name becomes the beachhead's name and trans.toRallavan its outgoing
			// side; the module then hands bh to the responder only when there is no bridge.
			Beachhead bh = cx.getBroker().connectBeachhead((String) name, trans.toRallavan);
			actual.connectBeachhead(trans, bh);
		}
	}

	@Override
	public void data(FLEvalContext cx, Object name, Object datadir) {
		name = cx.full(name);
		datadir = cx.full(datadir);
		actual.data((String) name, (String) datadir);
	}

	@Override
	public void user(FLEvalContext cx, Object name, Object user) {
		name = cx.full(name);
		user = cx.full(user);
		actual.user((String) name, (String) user);
	}

	@Override
	public void dump(FLEvalContext cx, Object name) {
		name = cx.full(name);
		actual.dump((String) name);
	}

	@Override
	public void hasBench(FLEvalContext cx, Object rallavan, Object arenaId, Object bench) throws FlasTestException {
		rallavan = cx.full(rallavan);
		arenaId = cx.full(arenaId);
		bench = cx.full(bench);
		actual.hasBench((String) rallavan, (String) arenaId, (String) bench);
	}

	@Override
	public void hasEntityLink(FLEvalContext cx, Object rallavan, Object benchId, Object entity) throws FlasTestException {
		rallavan = cx.full(rallavan);
		benchId = cx.full(benchId);
		entity = cx.full(entity);
		actual.hasEntityLink((String) rallavan, (String) benchId, (String) entity);
	}

	@Override
	public void obtainDataEntry(FLEvalContext cx, Object rallavan, Object ziid, Object ty, Object iv) throws FlasTestException {
		rallavan = cx.full(rallavan);
		ziid = cx.full(ziid);
		ty = cx.full(ty);
		// iv is passed without cx.full, so it must already be a BoundVar or the cast throws.
		actual.obtainDataEntry((String) rallavan, (String) ziid, (String) ty, (BoundVar) iv);
	}

	@Override
	public void obtainPersona(FLEvalContext cx, Object rallavan, Object arena, Object bench, Object identity, Object ty, Object iv)
			throws FlasTestException {
		rallavan = cx.full(rallavan);
		arena = cx.full(arena);
		bench = cx.full(bench);
		identity = cx.full(identity);
		ty = cx.full(ty);
		actual.obtainPersona((String) rallavan, (String) arena, (String)bench, (String) identity, (String) ty, (BoundVar) iv);
	}
}
