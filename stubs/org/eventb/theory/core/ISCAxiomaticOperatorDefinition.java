package org.eventb.theory.core;

/**
 * Stand-in for an axiomatic operator of a deployed theory of the Event-B
 * Theory plug-in (not served here).
 */
public final class ISCAxiomaticOperatorDefinition extends OperatorDefinition {

	public ISCAxiomaticOperatorDefinition(final String label, final ISCOperatorArgument... arguments) {
		super(label, arguments);
	}

}
