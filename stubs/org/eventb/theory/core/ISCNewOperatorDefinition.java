package org.eventb.theory.core;

/**
 * Stand-in for a defined operator of a deployed theory of the Event-B Theory
 * plug-in (not served here).
 */
public final class ISCNewOperatorDefinition extends OperatorDefinition {

	public ISCNewOperatorDefinition(final String label, final ISCOperatorArgument... arguments) {
		super(label, arguments);
	}

}
