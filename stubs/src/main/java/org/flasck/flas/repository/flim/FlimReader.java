package org.flasck.flas.repository.flim;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.flasck.flas.blockForm.InputPosition;
import org.flasck.flas.errors.ErrorResult;
import org.flasck.flas.repository.Repository;
import org.zinutils.graphs.DirectedAcyclicGraph;
import org.zinutils.exceptions.WrappedException;

/**
 * Stand-in for the FLAS compiler's FlimReader: finds the packages whose PKG.flim files are in a directory and which of them
 * each uses (a name qualified by another package's name), as a graph from each package to the ones it uses.
 */
public class FlimReader {
	private final ErrorResult errors;

	public FlimReader(ErrorResult errors, Repository repository) {
		this.errors = errors;
	}

	/** Reads the FLIM files in dir but those in butnot, adding each file read to butnot. */
	public void read(DirectedAcyclicGraph<String> pkgs, File dir, List<File> butnot) {
		List<File> files = new ArrayList<>();
		File[] found = dir.listFiles((d, n) -> n.endsWith(".flim"));
		for (File f : found == null ? new File[0] : found)
			if (!butnot.contains(f) && files.add(f))
				pkgs.ensure(pkg(f));
		for (File f : files) {
			butnot.add(f);
			String pkg = pkg(f);
			int ln = 0;
			for (String line : lines(f)) {
				ln++;
				String[] toks = line.trim().split("\\s+");
				if (!line.startsWith("\t") && !line.isBlank() && (toks.length < 3 || !toks[1].equals(pkg)))
					errors.message(new InputPosition(f.getName(), ln, 0, null, line), "FLIM entry is not of package " + pkg);
				for (String t : toks)
					for (String other : pkgs.nodes())
						if (!other.equals(pkg) && t.startsWith(other + "."))
							pkgs.ensureLink(pkg, other);
			}
		}
	}

	private static List<String> lines(File f) {
		try {
			return Files.readAllLines(f.toPath());
		} catch (IOException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	private static String pkg(File f) {
		return f.getName().replaceFirst("\\.flim$", "");
	}
}
