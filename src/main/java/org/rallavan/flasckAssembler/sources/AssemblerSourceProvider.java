package org.rallavan.flasckAssembler.sources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.rallavan.ziwsh.intf.Param;

/** The HTML template of the card viewer's page, in which each {{name}} is replaced by the value of that name. */
public class AssemblerSourceProvider {
	private final File template;

	public AssemblerSourceProvider(@Param("template") File template) {
		this.template = template;
	}

	public String page(Map<String, String> values) throws IOException {
		String ret = Files.readString(template.toPath());
		for (Map.Entry<String, String> e : values.entrySet())
			ret = ret.replace("{{" + e.getKey() + "}}", e.getValue());
		return ret;
	}
}
