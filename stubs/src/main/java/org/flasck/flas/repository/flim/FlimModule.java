package org.flasck.flas.repository.flim;

import org.zinutils.bytecode.mock.IndentWriter;

/** Stand-in for the FLAS compiler's FlimModule: a module that writes its entries into the FLIM. */
public interface FlimModule {
	void inject(IndentWriter iw);
}
