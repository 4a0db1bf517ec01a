package org.rallavan.core.fl;

import org.rallavan.intf.ZiId;
import org.rallavan.paas.interfaces.EntityLink;

/**
 * An entity on a bench of an arena: table "EntityBench", hash the entity, range the bench.
 */
public class EntityOnBench implements EntityLink {
	private final String bench;
	private final String entity;
	private final String arena;

	public EntityOnBench(ZiId bench, ZiId entity, ZiId arena) {
		this.bench = bench.toString();
		this.entity = entity.toString();
		this.arena = arena.toString();
	}

	public String arenaId() {
		return arena;
	}

	@Override
	public String table() {
		return "EntityBench";
	}

	@Override
	public String hash() {
		return entity;
	}

	@Override
	public String range() {
		return bench;
	}

	@Override
	public String toString() {
		return "EntityOnBench " + entity + " on " + bench + " in " + arena;
	}
}
