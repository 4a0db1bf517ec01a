package org.rallavan.server.di;

/** Implemented by a configured item that wants a call once every item has been made. */
public interface OnWired {
	void onWired();
}
