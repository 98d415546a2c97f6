package org.eventb.theory.core;

/**
 * Stand-in for a project named by a theory path of the Event-B Theory
 * plug-in (not served here), with the theories taken from it.
 */
public final class IAvailableTheoryProject {

	private final IAvailableTheory[] theories;

	public IAvailableTheoryProject(final IAvailableTheory... theories) {
		this.theories = theories;
	}

	public IAvailableTheory[] getTheories() {
		return theories;
	}

}
