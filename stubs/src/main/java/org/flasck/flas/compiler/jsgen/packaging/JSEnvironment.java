// Stands in for the FLAS compiler's JS environment: the JS packages a compile generated.
package org.flasck.flas.compiler.jsgen.packaging;

public interface JSEnvironment {
	Iterable<String> packages();
}
