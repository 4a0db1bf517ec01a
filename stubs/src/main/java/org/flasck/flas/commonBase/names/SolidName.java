package org.flasck.flas.commonBase.names;

/** Stand-in for the FLAS compiler's SolidName: a name inside a container; with no container it names a package. */
public class SolidName implements NameOfThing {
	private final NameOfThing container;
	private final String name;

	public SolidName(NameOfThing container, String name) {
		this.container = container;
		this.name = name;
	}

	public NameOfThing packageName() {
		return container instanceof SolidName && ((SolidName) container).container != null ? ((SolidName) container).packageName() : container;
	}

	public NameOfThing container() {
		return container;
	}

	public String baseName() {
		return name;
	}

	@Override
	public String uniqueName() {
		return container == null ? name : container.uniqueName() + "." + name;
	}

	@Override
	public String jsName() {
		return uniqueName();
	}

	@Override
	public String toString() {
		return uniqueName();
	}
}
