package org.flasck.flas.errors;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's ErrorResult: holds the errors in the order reported and shows them. */
public class ErrorResult implements ErrorReporter {
	private final List<String> errors = new ArrayList<>();

	@Override
	public void message(InputPosition pos, String msg) {
		errors.add(pos == null ? msg : pos + ": " + msg);
	}

	@Override
	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public int count() {
		return errors.size();
	}

	public void showTo(PrintWriter pw, int ind) {
		for (String e : errors)
			pw.println("\t".repeat(ind) + e);
		pw.flush();
	}
}
