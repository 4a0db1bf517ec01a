package org.flasck.flas.repository;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.parser.TopLevelDefinitionConsumer;

/** Stand-in for the FLAS compiler's Repository: every definition under its unique name, in the order added. */
public class Repository implements TopLevelDefinitionConsumer {
	private final Map<String, RepositoryEntry> dict = new LinkedHashMap<>();

	@Override
	public void addEntry(ErrorReporter errors, NameOfThing name, RepositoryEntry entry) {
		if (dict.containsKey(name.uniqueName()))
			errors.message(entry.location(), "duplicate definition of " + name.uniqueName());
		else
			dict.put(name.uniqueName(), entry);
	}

	@Override
	public void newStruct(ErrorReporter errors, StructDefn sd) {
		addEntry(errors, sd.name(), sd);
	}

	@Override
	public void newIntroduction(ErrorReporter errors, IntroduceVar iv) {
		addEntry(errors, iv.name(), iv);
	}

	public RepositoryEntry get(String uniqueName) {
		return dict.get(uniqueName);
	}

	public Collection<RepositoryEntry> entries() {
		return dict.values();
	}
}
