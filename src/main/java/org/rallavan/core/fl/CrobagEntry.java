package org.rallavan.core.fl;

import org.rallavan.common.ZiIdURI;
import org.rallavan.paas.interfaces.EntityLink;

/**
 * An entity in a secondary index: table "Crobags", hash the index's base, range the entry's key.
 */
public class CrobagEntry implements EntityLink {
	private final String base;
	private final String range;
	private final String entity;

	public CrobagEntry(ZiIdURI base, String range, ZiIdURI entity) {
		this.base = base.toString();
		this.range = range;
		this.entity = entity.toString();
	}

	/** The id of the entity. */
	public Object entity() {
		return entity;
	}

	@Override
	public String table() {
		return "Crobags";
	}

	@Override
	public String hash() {
		return base;
	}

	@Override
	public String range() {
		return range;
	}

	@Override
	public String toString() {
		return "CrobagEntry " + base + " " + range + " = " + entity;
	}
}
