package org.flasck.flas.errors;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.tokenizers.Tokenizable;

/** Stand-in for the FLAS compiler's ErrorReporter: where the phases report errors. */
public interface ErrorReporter {
	void message(InputPosition pos, String msg);
	boolean hasErrors();

	default void message(Tokenizable toks, String msg) {
		message(toks.realinfo(), msg);
	}
}
