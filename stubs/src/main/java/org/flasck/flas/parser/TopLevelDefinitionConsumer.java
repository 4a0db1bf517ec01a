package org.flasck.flas.parser;

import org.flasck.flas.commonBase.names.NameOfThing;
import org.flasck.flas.errors.ErrorReporter;
import org.flasck.flas.parsedForm.IntroduceVar;
import org.flasck.flas.parsedForm.StructDefn;
import org.flasck.flas.repository.RepositoryEntry;

/** Stand-in for the FLAS compiler's TopLevelDefinitionConsumer: takes the definitions the parsers make. */
public interface TopLevelDefinitionConsumer {
	void newStruct(ErrorReporter errors, StructDefn sd);
	void addEntry(ErrorReporter errors, NameOfThing name, RepositoryEntry entry);
	void newIntroduction(ErrorReporter errors, IntroduceVar iv);
}
