/*
 * Forwards script calls to RallavanTestModule; where data comes back, it is marshalled to JSON
 * text and passed to the callback object.
 */
package org.rallavan.storage.memory;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;

import netscape.javascript.JSObject;

import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.fl.FlasTestException;
import org.rallavan.core.fl.IdentityOnBench;
import org.rallavan.ziwsh.jvm.CollectingState;
import org.rallavan.ziwsh.jvm.JsonFieldsMarshaller;
import org.rallavan.ziwsh.jvm.ObjectMarshaller;
import org.zinutils.exceptions.WrappedException;

/**
 * Script-facing adapter over RallavanTestModule. Methods that produce data hand it back through the
 * script callback's "result" function instead of returning it.
 */
public class RallavanTestModuleJS implements RallavanTesterJS {
	private final RallavanTestModule actual;

	public RallavanTestModuleJS(RallavanTestModule actual) {
		this.actual = actual;
	}

	@Override
	public void data(JSObject cx, String rallavan, String dir) {
		actual.data(rallavan, dir);
	}

	@Override
	public void user(JSObject cx, String rallavan, String user) {
		actual.user(rallavan, user);
	}

	@Override
	public void dump(JSObject cx, String rallavan) {
		actual.dump(rallavan);
	}

	@Override
	public void attach(JSObject cx, String rallavan, String user) {
		// The transport built by attach is not passed back to the script.
		actual.attach(rallavan, user);
	}

	@Override
	public void hasBench(JSObject cx, String rallavan, String arena, String bench) throws FlasTestException {
		actual.hasBench(rallavan, arena, bench);
	}

	@Override
	public void hasEntityLink(JSObject cx, String rallavan, String benchId, String entity) throws FlasTestException {
		actual.hasEntityLink(rallavan, benchId, entity);
	}

	@Override
	public void obtainDataEntry(JSObject cx, String rallavan, String ziid, String ty, JSObject ih) throws FlasTestException {
		// The module binds the entry into this variable, and its introduced value is what gets
		// marshalled below.
		BoundVar bv = new BoundVar("hello");
		actual.obtainDataEntry(rallavan, ziid, ty, bv);
		try {
			JsonFactory jf = new JsonFactory();
			StringWriter sw = new StringWriter();
			JsonGenerator gen = jf.createGenerator(sw);
			JsonFieldsMarshaller fm = new JsonFieldsMarshaller(gen, null, new CollectingState()); // not sure which context to use
			ObjectMarshaller om = new ObjectMarshaller(fm, true);
			om.marshal(null, bv.introduced());
			// Closing flushes the generator so the writer holds the complete JSON before it is
			// read.
			gen.close();
			// The result reaches the script by calling the callback's result function with the
			// JSON text, not as a return value.
			ih.call("result", sw.toString());
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		}
	}

	@Override
	public void obtainPersona(JSObject cx, String rallavan, String arena, String bench, String identity, String ty, JSObject ih) throws FlasTestException {
		BoundVar bv = new BoundVar("hello");
		// Same marshalling path as obtainDataEntry, applied to the fields of the link bound into
		// the variable.
		actual.obtainPersona(rallavan, arena, bench, identity, ty, bv);
		try {
			JsonFactory jf = new JsonFactory();
			StringWriter sw = new StringWriter();
			JsonGenerator gen = jf.createGenerator(sw);
			JsonFieldsMarshaller fm = new JsonFieldsMarshaller(gen, null, new CollectingState()); // not sure which context to use
			ObjectMarshaller om = new ObjectMarshaller(fm, true);
			// The bound value is cast to IdentityOnBench, so any other bound type throws
			// ClassCastException, which is then wrapped below.
			om.marshal(null, ((IdentityOnBench) bv.introduced()).fields());
			gen.close();
			ih.call("result", sw.toString());
		} catch (Exception e) {
			// Any failure, the cast included, is rethrown unchecked.
			throw WrappedException.wrap(e);
		}
	}
}
