/*
 * Feeds argument vectors to Main.options and reads back the RallavanOptions module it holds. The
 * tests check the derived values, that non-option arguments land in m.inputs, and that missing
 * values give usage errors.
 */
package org.rallavan.compiler.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.List;

import org.flasck.flas.Main;
import org.junit.jupiter.api.Test;
import org.zinutils.exceptions.InvalidUsageException;

/** The options module driven by the stand-in compiler's argument loop. */
public class RallavanOptionsTest {
	private final Main m = new Main();

	private RallavanOptions options(String... argv) {
		m.options(argv);
		return m.modules(RallavanOptions.class).get(0);
	}

	@Test
	public void rallavanDerivesTheWebSocketApi() {
		RallavanOptions ro = options("--rallavan", "https://rallavan.example.com//", "a.fl");
		assertEquals(List.of("https://rallavan.example.com/", "wss://wsapi.example.com/", List.of("a.fl")), List.of(ro.rallavan, ro.wsapi, m.inputs));
	}

	@Test
	public void aWebSocketApiGivenFirstIsKept() {
		// A --wsapi given before --rallavan is not replaced by the derived value, and it too gains
		// a trailing slash.
		RallavanOptions ro = options("--wsapi", "wss://ws.example.com", "--rallavan", "https://rallavan.example.com");
		assertEquals("wss://ws.example.com/", ro.wsapi);
	}

	@Test
	public void uploadTakesWhatAndDirectory() {
		RallavanOptions ro = options("--upload", "web", "out/web", "a.fl");
		// The directory value comes back as a File and the tag as given.
		assertEquals(List.of("web", new File("out/web"), List.of("a.fl")), List.of(ro.uploadTag, ro.uploadDir, m.inputs));
	}

	@Test
	public void anOptionWithoutItsValuesIsAUsageError() {
		// An option left at the end without all its values throws InvalidUsageException, whose
		// message is that option's usage.
		assertEquals("--upload <what> <dir>", assertThrows(InvalidUsageException.class, () -> options("a.fl", "--upload", "web")).getMessage());
		assertEquals("--rallavan <uri>", assertThrows(InvalidUsageException.class, () -> options("a.fl", "--rallavan")).getMessage());
		assertEquals("--wsapi <uri>", assertThrows(InvalidUsageException.class, () -> options("a.fl", "--wsapi")).getMessage());
	}
}
