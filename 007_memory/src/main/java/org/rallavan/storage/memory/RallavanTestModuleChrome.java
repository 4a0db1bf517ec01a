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

/** This is a wrapper class exposed to Javascript to hide any differences in the JVM and JS runners so we can make
 * testing in each as similar as possible, given the different constraints.
 */
public class RallavanTestModuleChrome {
	private final RallavanTestModule ztm;
	
	public RallavanTestModuleChrome(RallavanTestModule ztm) {
		this.ztm = ztm;
	}

	public boolean hasRallavan(String name) {
		return ztm.hasRallavan(name);
	}

	public void data(String name, String datadir) {
		ztm.data(name, datadir);
	}

	public void user(String rallavan, String user) {
		ztm.user(rallavan, user);
	}

	public void dump(String rallavan) {
		ztm.dump(rallavan);
	}

	public org.rallavan.storage.memory.BidirectionalTransport attach(String name, String user) {
		return ztm.attach(name, user);
	}

	public void hasBench(String rallavan, String arena, String bench) throws FlasTestException {
		ztm.hasBench(rallavan, arena, bench);
	}
	
	public void hasEntityLink(String rallavan, String benchId, String entityId) throws FlasTestException {
		ztm.hasEntityLink(rallavan, benchId, entityId);
	}

	public void connectBeachhead(org.rallavan.storage.memory.BidirectionalTransport trans, Beachhead bh) {
		ztm.connectBeachhead(trans, bh);
	}

	/**
	 * Returns an object whose "value" is the bound entry marshalled to JSON text. The iv argument
	 * is not read.
	 */
	public JSONObject obtainDataEntry(String rallavan, String ziid, String ty, JSONObject iv) throws FlasTestException, JSONException {
		// we are going to store the actual value here
		BoundVar bv = new BoundVar();
		// Dumps the store first; this also creates the named instance if it did not exist.
		ztm.dump(rallavan);
		ztm.obtainDataEntry(rallavan, ziid, ty, bv);
		try {
			JsonFactory jf = new JsonFactory();
			StringWriter sw = new StringWriter();
			JsonGenerator gen = jf.createGenerator(sw);
			JsonFieldsMarshaller fm = new JsonFieldsMarshaller(gen, null, new CollectingState());
			ObjectMarshaller om = new ObjectMarshaller(fm, true);
			om.marshal(bv.introduced());
			// The generator must be closed before reading the writer so buffered output is
			// flushed.
			gen.close();
			return new JSONObject().put("value", sw.toString());
		} catch (Exception e) {
			throw WrappedException.wrap(e);
		}
	}

	public void obtainPersona(String rallavan, String arena, String bench, String identity, String ty, BoundVar iv) throws FlasTestException {
		ztm.obtainPersona(rallavan, arena, bench, identity, ty, iv);
	}

	public RallavanTestInstance getRallavan(String name) {
		return ztm.getRallavan(name);		
	}
}
