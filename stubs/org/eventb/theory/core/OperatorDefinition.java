package org.eventb.theory.core;

/**
 * Part of the stand-in for the Event-B Theory plug-in (not served here): an
 * operator definition's label and arguments.
 */
abstract class OperatorDefinition {

	private final String label;
	private final ISCOperatorArgument[] arguments;

	OperatorDefinition(final String label, final ISCOperatorArgument... arguments) {
		this.label = label;
		this.arguments = arguments;
	}

	public String getLabel() {
		return label;
	}

	public ISCOperatorArgument[] getOperatorArguments() {
		return arguments;
	}

}
