/*
 * Adds a secondary index catalogue to an arena, running after the relation has filled the "arena"
 * and "catalogue" slots. checkNotPresent reports failure through the idempotent handler if the
 * arena is absent or a catalogue already exists. Otherwise it creates a JVMSecondaryIndexCatalogue
 * under cid and links it to the arena. It defers respond until commit, so success is reported only
 * once the writes are stored.
 */
package org.rallavan.services.datastore;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.SecondaryIndexCatalogue;
import org.rallavan.core.fl.JVMSecondaryIndexCatalogue;
import org.rallavan.core.fl.SecondaryInArena;
import org.rallavan.interfaces.Secondary;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.reflection.Reflection;

public class AttachSecondaryIndex implements RelationHandler {
	private final FLEvalContext cx;
	private final String aid;
	private final Class<? extends Secondary> clz;
	private final String cid;
	private final IdempotentHandler ih;
	private final List<String> fieldNames;

	@SuppressWarnings("unchecked")
	public AttachSecondaryIndex(FLEvalContext cx, String aid, Class<? extends Secondary> clz, String cid, IdempotentHandler ih) {
		this.cx = cx;
		this.aid = aid;
		this.clz = clz;
		this.cid = cid;
		this.ih = ih;
		// fieldNames and ofEntity are read from static methods of the Secondary class by
		// reflection, so clz must declare both, each taking the context. fieldNames is resolved
		// once, here.
		this.fieldNames = (List<String>) Reflection.callStatic(clz, "fieldNames", cx);
	}
	
	public void checkNotPresent(Relation r, @Slot("arena") Arena arena, @Slot("catalogue") SecondaryIndexCatalogue catalogue) throws GLSException {
		// Each failure path returns without creating anything or scheduling respond.
		if (arena == null) {
			ih.failure(cx, "there is no arena " + aid);
			return;
		}
		if (catalogue != null) {
			ih.failure(cx, "secondary key already exists on arena");
			return;
		}
		JVMSecondaryIndexCatalogue jvmCatalogue = new JVMSecondaryIndexCatalogue(cx, clz.getName(), fieldNames);
		r.create(cid, jvmCatalogue);
		// The class name of the indexed entity type is recorded on the link.
		String ofEntity = ((Class<?>)Reflection.callStatic(clz, "ofEntity", cx)).getName();
		// The false flag marks this link as not by-type.
		r.link(new SecondaryInArena(ZiIdURI.fromString(aid), ZiIdURI.fromString(cid), false, ofEntity));
		// respond runs only when the transaction commits.
		r.whenCommitted("respond");
	}
	
	public void respond() {
		ih.success(cx);
	}

}
