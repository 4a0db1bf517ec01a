// Stands in for a secondary that a FLAS app declares: profiles keyed on their name.
package org.flasck.flas.testrunner;

import java.util.List;

import org.flasck.jvm.FLEvalContext;
import org.rallavan.Profile;
import org.rallavan.interfaces.Secondary;

public class ProfileByName implements Secondary {
	public static Class<?> ofEntity(FLEvalContext cx) {
		return Profile.class;
	}

	public static List<String> fieldNames(FLEvalContext cx) {
		return List.of("profilename");
	}
}
