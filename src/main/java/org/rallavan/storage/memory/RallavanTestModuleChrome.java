/*
 * Lets a browser-hosted test drive RallavanTestModule and get results back as return values;
 * obtainDataEntry turns the fetched value into JSON text.
 */
package org.rallavan.storage.memory;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.StringWriter;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.flasck.jvm.container.BoundVar;
import org.flasck.jvm.fl.FlasTestException;
import org.rallavan.ziwsh.intf.Beachhead;
import org.rallavan.ziwsh.jvm.CollectingState;
import org.rallavan.ziwsh.jvm.JsonFieldsMarshaller;
import org.rallavan.ziwsh.jvm.ObjectMarshaller;
import org.zinutils.exceptions.WrappedException;

/**
 * Thin wrapper that forwards each call to the shared RallavanTestModule. Only obtainDataEntry adds
 * behaviour of its own.
 */
public class RallavanTestModuleChrome {
	private final RallavanTestModule actual;

	public RallavanTestModuleChrome(RallavanTestModule actual) {
		this.actual = actual;
	}

	public boolean hasRallavan(String name) {
		return actual.hasRallavan(name);
	}

	public void data(String name, String datadir) {
		actual.data(name, datadir);
	}

	public void user(String rallavan, String user) {
		actual.user(rallavan, user);
	}

	public void dump(String rallavan) {
		actual.dump(rallavan);
	}

	public BidirectionalTransport attach(String name, String user) {
		return actual.attach(name, user);
	}

	public void hasBench(String rallavan, String arena, String bench) throws FlasTestException {
		actual.hasBench(rallavan, arena, bench);
	}

	public void hasEntityLink(String rallavan, String benchId, String entityId) throws FlasTestException {
		actual.hasEntityLink(rallavan, benchId, entityId);
	}

	public void connectBeachhead(BidirectionalTransport trans, Beachhead bh) { 
		actual.connectBeachhead(trans, bh);
	}

	/**
	 * The storage is dumped first, the entry is then bound into a BoundVar and marshalled with
	 * Jackson, and the JSON text is returned as the string field "value" of a new object.
	 */
	public JSONObject obtainDataEntry(String rallavan, String ziid, String ty, JSONObject iv) throws FlasTestException, JSONException {
		BoundVar bv = new BoundVar("hello");
		actual.dump(rallavan);
		actual.obtainDataEntry(rallavan, ziid, ty, bv);
		try {
			JsonFactory jf = new JsonFactory();
			StringWriter sw = new StringWriter();
			JsonGenerator gen = jf.createGenerator(sw);
			JsonFieldsMarshaller fm = new JsonFieldsMarshaller(gen, null, new CollectingState()); // not sure which context to use
			ObjectMarshaller om = new ObjectMarshaller(fm, true);
			om.marshal(null, bv.introduced());
			// Closing the generator flushes its output into the writer, so this must happen before
			// the writer is read.
			gen.close();
			return new JSONObject().put("value", sw.toString());
		} catch (Exception e) {
			// Any failure, marshalling errors included, is rethrown unchecked.
			throw WrappedException.wrap(e);
		}
	}

	public void obtainPersona(String rallavan, String arena, String bench, String identity, String ty, BoundVar iv) throws FlasTestException {
		actual.obtainPersona(rallavan, arena, bench, identity, ty, iv);
	}

	public RallavanTestInstance getRallavan(String name) {
		return actual.getRallavan(name);
	}
}
