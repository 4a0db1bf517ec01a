/*
 * Declares a named uploader's operations: provideFlasckLib, provideModuleLib, newPackage, webzips,
 * provideFile and deploy. Each takes an FLEvalContext and an Object[] and has an _nf_ constant
 * named after it.
 */
package org.rallavan;

import org.flasck.jvm.FLEvalContext;

public interface Uploader {
	int _nf_provideFlasckLib = 4;
	int _nf_provideModuleLib = 5;
	int _nf_newPackage = 4;
	int _nf_webzips = 3;
	int _nf_provideFile = 4;
	int _nf_deploy = 2;

	Object name();

	Object provideFlasckLib(FLEvalContext ctx, Object[] args);
	Object provideModuleLib(FLEvalContext ctx, Object[] args);
	Object newPackage(FLEvalContext ctx, Object[] args);
	Object webzips(FLEvalContext ctx, Object[] args);
	Object provideFile(FLEvalContext ctx, Object[] args);
	Object deploy(FLEvalContext ctx, Object[] args);
}
