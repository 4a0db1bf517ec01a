package org.flasck.flas.parser;

/** Stand-in for the FLAS compiler's ReturnParser: holds the nested parser that a callback chooses. */
public class ReturnParser {
	private TDAParsing ret;

	public void ignore() {
		ret = new IgnoreNestedParser();
	}

	public void with(TDAParsing p) {
		ret = p;
	}

	public TDAParsing get() {
		return ret;
	}
}
