/*
 * Parses compiler command-line flags into public fields for a server URI, a websocket URI and an
 * upload tag and directory. Each call reads the flag at pos and returns how many arguments it
 * consumed.
 */
package org.rallavan.compiler.options;

import java.io.File;

import org.flasck.flas.compiler.modules.OptionModule;
import org.flasck.flas.errors.ErrorReporter;
import org.zinutils.exceptions.InvalidUsageException;

public class RallavanOptions implements OptionModule {
	public String rallavan;
	public String wsapi;
	public String uploadTag;
	public File uploadDir;

	@Override
	public int options(ErrorReporter errors, String[] argv, int pos) {
		if (pos >= argv.length + 1)
			return 0;
		String arg = argv[pos];
		switch (arg) {
		case "--rallavan" : {
			if (argv.length < pos+2)
				throw new InvalidUsageException("--rallavan <uri>");
			rallavan = argv[pos+1].replaceFirst("/*$", "/");
			if (wsapi == null)
				wsapi = rallavan.replaceFirst("http", "ws").replaceFirst("//rallavan.", "//wsapi.");
			return 2;
		}
		case "--wsapi" : {
			if (argv.length < pos+2)
				throw new InvalidUsageException("--wsapi <uri>");
			wsapi = argv[pos+1].replaceFirst("/*$", "/"); 
			return 2;
		}
		case "--upload" : {
			// needs both <what> and <dir> after the flag
			if (argv.length < pos+3)
				throw new InvalidUsageException("--upload <what> <dir>");
			uploadTag = argv[pos+1];
			uploadDir = new File(argv[pos+2]);
			return 3;
		}
		}
		// Zero means this argument is not one of these options.
		return 0;
	}

}
