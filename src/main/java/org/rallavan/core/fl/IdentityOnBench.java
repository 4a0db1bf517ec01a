package org.rallavan.core.fl;

import java.util.Map;
import java.util.TreeMap;

import org.rallavan.intf.ZiId;
import org.rallavan.paas.interfaces.EntityLink;

/**
 * An identity on a bench with a persona: table "IdentityBench", hash the identity, range the
 * bench.
 */
public class IdentityOnBench implements EntityLink {
	private final Map<String, Object> fields = new TreeMap<>();

	public IdentityOnBench(ZiId identity, ZiId bench, ZiId persona) {
		fields.put("identity", identity.toString());
		fields.put("bench", bench.toString());
		fields.put("persona", persona.toString());
	}

	/** "identity", "bench" and "persona", each an id. */
	public Map<String, Object> fields() {
		return fields;
	}

	@Override
	public String table() {
		return "IdentityBench";
	}

	@Override
	public String hash() {
		return (String) fields.get("identity");
	}

	@Override
	public String range() {
		return (String) fields.get("bench");
	}

	@Override
	public String toString() {
		return "IdentityOnBench " + fields;
	}
}
