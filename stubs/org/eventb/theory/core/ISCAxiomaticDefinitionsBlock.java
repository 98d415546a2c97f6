package org.eventb.theory.core;

/**
 * Stand-in for a block of axiomatic definitions of a deployed theory of the
 * Event-B Theory plug-in (not served here).
 */
public final class ISCAxiomaticDefinitionsBlock {

	private final ISCAxiomaticTypeDefinition[] types;
	private final ISCAxiomaticOperatorDefinition[] operators;

	public ISCAxiomaticDefinitionsBlock(final ISCAxiomaticTypeDefinition[] types,
			final ISCAxiomaticOperatorDefinition... operators) {
		this.types = types;
		this.operators = operators;
	}

	public ISCAxiomaticTypeDefinition[] getAxiomaticTypeDefinitions() {
		return types;
	}

	public ISCAxiomaticOperatorDefinition[] getAxiomaticOperatorDefinitions() {
		return operators;
	}

}
