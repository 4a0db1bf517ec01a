package org.rallavan.ziwsh.intf;

/**
 * One end of a websocket conversation: it takes the text that arrives and carries out the call it holds.
 */
public interface Beachhead {
	void dispatch(EvalContext cx, String text, WSResponder responder);
}
