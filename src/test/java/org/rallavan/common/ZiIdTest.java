/*
 * Checks the id factory and the URI edits. Sequenced ids draw numeric ranges from a provider
 * callback, and each scheme and type pair keeps its own range. simple and unique build fixed ids,
 * and each edit changes one part while keeping the host and the other segments.
 */
package org.rallavan.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The id rules: URIs scheme://host/type/unique, edited as hasEntityLink and obtainPersona edit them. */
class ZiIdTest {
	@Test
	void sequencesTakeRangesFromTheProviderPerSchemeAndType() {
		List<String> asked = new ArrayList<>();
		ZiIdURLFactory f = new ZiIdURLFactory((c, scheme, type) -> {
			asked.add(scheme + ":" + type);
			// The range arrives from a new thread after the callback returns, so nextInSequence
			// has to wait for it rather than read it at once.
			new Thread(() -> c.range("t", 7, 9)).start();
		});
		assertEquals("data://h/entity/t7", f.nextInSequence("data", "h", "entity").toString());
		assertEquals("data://h/arena/t7", f.nextInSequence("data", "h", "arena").toString());
		assertEquals("data://h/entity/t8", f.nextInSequence("data", "h", "entity").toString());
		// The 7 to 9 range has already given t7 and t8, so this call asks the provider again and
		// restarts at t7; that is why asked holds data:entity twice.
		assertEquals("data://h/entity/t7", f.nextInSequence("data", "h", "entity").toString());
		assertEquals(List.of("data:entity", "data:arena", "data:entity"), asked);
		assertEquals("security://h/token/tok", f.simple("security", "h", "token", "tok").toString());
		assertEquals("rallavan://h/domain", f.unique("rallavan", "h", "domain").toString());
	}

	@Test
	void editsKeepHostAndSegments() {
		ZiIdURI arena = ZiIdURI.fromString("data://h/arena/a1");
		ZiIdURI bench = arena.makeType("bench").append("me");
		assertEquals("data://h/bench/a1/me", bench.toString());
		assertEquals(arena, bench.removeLast().makeType("arena"));
		assertEquals("me", bench.lastSegment());
		assertEquals("seckey://h/arena/a1", arena.makeScheme("seckey").toString());
		assertEquals("/identity/x1", ZiIdURI.fromString("rallavan://h/identity/x1").unique());
		assertEquals("data://h/bench/users", ZiIdURI.fromString("data://h/arena").makeType("bench").append("users").toString());
	}
}
