package org.rallavan.ziwsh.intf;

/**
 * Remembers the open connections by their security token and finds them again.
 */
public interface WebSocketFinder {
	public interface Entry {
		Beachhead beachhead();
		WSResponder responder();
		void dispatch(EvalContext cx, String text);
	}

	void remember(EvalContext cx, EntryId tok, String secret, WSResponder responder);
	Entry find(EntryId tok);
	Entry find(String tok);
}
