package org.zinutils.bytecode.mock;

import java.io.PrintWriter;

/** Replacement for zinutils' IndentWriter: writes lines, each indented by its writer's tabs. */
public class IndentWriter {
	private final PrintWriter pw;
	private final String ind;

	public IndentWriter(PrintWriter pw) {
		this(pw, "");
	}

	private IndentWriter(PrintWriter pw, String ind) {
		this.pw = pw;
		this.ind = ind;
	}

	public void println(String s) {
		pw.print(ind + s + "\n");
		pw.flush();
	}

	public IndentWriter indent() {
		return new IndentWriter(pw, ind + "\t");
	}
}
