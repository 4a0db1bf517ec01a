package org.flasck.flas.commonBase;

import org.flasck.flas.blockForm.InputPosition;

/** Stand-in for the FLAS compiler's StringLiteral: a quoted string in an expression. */
public class StringLiteral implements Expr {
	public final InputPosition location;
	public final String text;

	public StringLiteral(InputPosition location, String text) {
		this.location = location;
		this.text = text;
	}
}
