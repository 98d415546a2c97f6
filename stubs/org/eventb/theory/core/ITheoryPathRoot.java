package org.eventb.theory.core;

/**
 * Stand-in for a theory path of the Event-B Theory plug-in (not served here):
 * a root element naming the theories of other projects.
 */
public final class ITheoryPathRoot {

	/** The type of the root element. */
	public static final Class<ITheoryPathRoot> ELEMENT_TYPE = ITheoryPathRoot.class;

	private final IAvailableTheoryProject[] projects;

	public ITheoryPathRoot(final IAvailableTheoryProject... projects) {
		this.projects = projects;
	}

	public IAvailableTheoryProject[] getAvailableTheoryProjects() {
		return projects;
	}

}
