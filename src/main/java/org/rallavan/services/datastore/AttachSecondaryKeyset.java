/*
 * Adds a secondary key catalogue to an arena, following the same check, create, link and respond
 * steps as the index variant. The Secondary class's field names decide the kind of keyset. A null
 * list makes it by-type, keyed on entity type alone. A list makes it a field keyset tied to one
 * entity class, and success is sent from respond only after the relation commits.
 */
package org.rallavan.services.datastore;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.common.ZiIdURI;
import org.rallavan.core.concepts.Arena;
import org.rallavan.core.concepts.SecondaryKeyCatalogue;
import org.rallavan.core.fl.JVMSecondaryKeyCatalogue;
import org.rallavan.core.fl.SecondaryInArena;
import org.rallavan.interfaces.Secondary;
import org.rallavan.tdastore.gls.GLSException;
import org.rallavan.tdastore.gls.Relation;
import org.rallavan.tdastore.gls.RelationHandler;
import org.rallavan.tdastore.gls.Slot;
import org.rallavan.ziwsh.intf.IdempotentHandler;
import org.zinutils.reflection.Reflection;

public class AttachSecondaryKeyset implements RelationHandler {
	private final FLEvalContext cx;
	private final String aid;
	private final Class<? extends Secondary> clz;
	private final String cid;
	private final IdempotentHandler ih;
	private final List<String> fieldNames;

	@SuppressWarnings("unchecked")
	public AttachSecondaryKeyset(FLEvalContext cx, String aid, Class<? extends Secondary> clz, String catalogueName, IdempotentHandler ih) {
		this.cx = cx;
		this.aid = aid;
		this.clz = clz;
		this.cid = catalogueName;
		this.ih = ih;
		this.fieldNames = (List<String>) Reflection.callStatic(clz, "fieldNames", cx);
	}
	
	public void checkNotPresent(Relation r, @Slot("arena") Arena arena, @Slot("catalogue") SecondaryKeyCatalogue catalogue) throws GLSException {
		if (arena == null) {
			ih.failure(cx, "there is no arena " + aid);
			return;
		}
		if (catalogue != null) {
			ih.failure(cx, "secondary key already exists on arena");
			return;
		}
		// Example: a null fieldNames gives bytype true, so no ofEntity lookup happens and the link
		// carries null. A list such as ["email"] gives bytype false, and ofEntity becomes the name
		// of the class returned by ofEntity.
		boolean bytype = fieldNames == null;
		JVMSecondaryKeyCatalogue jvmCatalogue = new JVMSecondaryKeyCatalogue(cx, clz.getName(), bytype, fieldNames);
		r.create(cid, jvmCatalogue);
		String ofEntity = null;
		if (!bytype)
			ofEntity = ((Class<?>)Reflection.callStatic(clz, "ofEntity", cx)).getName();
		// CreateAnArena checks the bytype flag of each SecondaryInArena it receives, so this flag
		// decides whether new arenas get an entry here.
		r.link(new SecondaryInArena(ZiIdURI.fromString(aid), ZiIdURI.fromString(cid), bytype, ofEntity));
		r.whenCommitted("respond");
	}
	
	public void respond() {
		ih.success(cx);
	}

}
