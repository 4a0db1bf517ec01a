// Stands in for the FLAS compiler's configuration: the web and module folders it was given and its option modules.
package org.flasck.flas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Configuration {
	public final List<File> webs = new ArrayList<>();
	public final List<File> modules = new ArrayList<>();
	private final List<Object> optionModules;

	public Configuration(List<Object> optionModules) {
		this.optionModules = optionModules;
	}

	/** The module of class cls, or null. */
	public <T> T getOptionsModule(Class<T> cls) {
		for (Object m : optionModules)
			if (cls.isInstance(m))
				return cls.cast(m);
		return null;
	}
}
