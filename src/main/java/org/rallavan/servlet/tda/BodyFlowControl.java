package org.rallavan.servlet.tda;

/** Lets a body reader hold back and restart the chunks. */
public interface BodyFlowControl {
	void pause();

	void resume() throws Exception;
}
