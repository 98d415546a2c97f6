package org.eventb.theory.core;

import org.eventb.core.ISCIdentifierElement;

/**
 * Stand-in for an axiomatic type of a deployed theory of the Event-B Theory
 * plug-in (not served here).
 */
public final class ISCAxiomaticTypeDefinition implements ISCIdentifierElement {

	private final String identifier;

	public ISCAxiomaticTypeDefinition(final String identifier) {
		this.identifier = identifier;
	}

	@Override
	public String getIdentifierString() {
		return identifier;
	}

}
