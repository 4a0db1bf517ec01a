package org.rallavan.core.fl;

import org.rallavan.common.ZiIdURI;
import org.rallavan.paas.interfaces.EntityLink;

/**
 * A secondary catalogue attached to an arena: table "SecondaryInArena", hash the arena, range the
 * catalogue. A catalogue's id is the arena's id with the scheme "seckey" (a keyset) or "secidx"
 * (an index) and the Secondary class's name appended.
 */
public class SecondaryInArena implements EntityLink {
	private final String arena;
	private final ZiIdURI catalogue;
	public final boolean bytype;
	public final String ofEntity;

	public SecondaryInArena(ZiIdURI arena, ZiIdURI catalogue, boolean bytype, String ofEntity) {
		this.arena = arena.toString();
		this.catalogue = catalogue;
		this.bytype = bytype;
		this.ofEntity = ofEntity;
	}

	public boolean iskey() {
		return !"secidx".equals(catalogue.uri().getScheme());
	}

	public String indexClass() {
		return catalogue.lastSegment();
	}

	@Override
	public String table() {
		return "SecondaryInArena";
	}

	@Override
	public String hash() {
		return arena;
	}

	@Override
	public String range() {
		return catalogue.toString();
	}

	@Override
	public String toString() {
		return "SecondaryInArena " + catalogue + " in " + arena + (bytype ? " by type" : " of " + ofEntity);
	}
}
