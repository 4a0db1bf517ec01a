package org.flasck.flas.blockForm;

/** Stand-in for the FLAS compiler's InputPosition: a file, line and offset in the source. */
public class InputPosition {
	public final String file;
	public final int line;
	public final int off;
	public final String text;

	public InputPosition(String file, int line, int off, Object indent, String text) {
		this.file = file;
		this.line = line;
		this.off = off;
		this.text = text;
	}

	@Override
	public String toString() {
		return file + ":" + line + "." + off;
	}
}
