package org.eventb.theory.core;

/**
 * Stand-in for a theory named by a theory path of the Event-B Theory plug-in
 * (not served here).
 */
public final class IAvailableTheory {

	private final IDeployedTheoryRoot theory;

	public IAvailableTheory(final IDeployedTheoryRoot theory) {
		this.theory = theory;
	}

	public IDeployedTheoryRoot getDeployedTheory() {
		return theory;
	}

}
