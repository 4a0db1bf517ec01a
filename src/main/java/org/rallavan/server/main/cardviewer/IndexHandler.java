/*
 * Serves the card viewer's index by wrapping a RallavanAssembler built from the injected
 * transaction manager, assembler source and two URIs. Request path parameters are passed straight
 * to the assembler, and processing always fixes the app to "card" before the assembler writes the
 * response.
 */
package org.rallavan.server.main.cardviewer;

import org.rallavan.flasckAssembler.RallavanAssembler;
import org.rallavan.flasckAssembler.sources.AssemblerSourceProvider;
import org.rallavan.servlet.tda.ParameterSource;
import org.rallavan.servlet.tda.RequestPathParameters;
import org.rallavan.servlet.tda.RequestProcessor;
import org.rallavan.servlet.tda.Responder;
import org.rallavan.tdastore.TxManager;
import org.rallavan.ziwsh.intf.Param;

public class IndexHandler implements RequestProcessor, RequestPathParameters {
	/**
	 * Built once per handler in the constructor and receives every parameter and the final process
	 * call.
	 */
	private RallavanAssembler assembler;

	public IndexHandler(@Param("txmanager") TxManager txmanager, @Param("assemblerSource") AssemblerSourceProvider assemblerProvider, @Param("rallavanUri") String rallavanUri, @Param("ziwshUri") String ziwshUri) {
		assembler = new RallavanAssembler(txmanager, assemblerProvider, rallavanUri, ziwshUri);
	}

	@Override
	public void stringValue(String name, String value, ParameterSource source) {
		assembler.stringValue(name, value, source);
	}

	@Override
	public void process(Responder r) throws Exception {
		// Set just before processing, after any request parameters have already been forwarded
		// through stringValue, and marked as coming from the path.
		assembler.stringValue("app", "card", ParameterSource.PATH);
		assembler.process(r);
	}
}
