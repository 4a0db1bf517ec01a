/*
 * Built by the DI container from the named parameters "instantiatableName", "count" and optionally
 * "other", and sets its wired flag when the container calls onWired.
 */
package org.rallavan.server;

import org.rallavan.server.di.OnWired;
import org.rallavan.ziwsh.intf.Param;

/** An item for the DI tests: records what it was made with. */
public class Wired implements OnWired {
	public final String name;
	public final Object other;
	public final int count;
	/**
	 * Set only by onWired; tests read it to check that the container called the hook.
	 */
	public boolean wired;

	public Wired(@Param("instantiatableName") String name, @Param("count") int count) {
		// Leaves other null, so describe gives, for example, "top/3/null".
		this(name, count, null);
	}

	public Wired(@Param("instantiatableName") String name, @Param("count") int count, @Param("other") Object other) {
		this.name = name;
		this.count = count;
		this.other = other;
	}

	public String describe() {
		return name + "/" + count + "/" + other;
	}

	@Override
	public void onWired() {
		wired = true;
	}
}
