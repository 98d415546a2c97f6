package org.eventb.theory.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eventb.core.ISCIdentifierElement;
import org.eventb.core.ast.FormulaFactory;

/**
 * Stand-in for an argument of an operator of a deployed theory of the Event-B
 * Theory plug-in (not served here): its name and its type as Event-B prints
 * it ({@code ℤ}, {@code ℝ}, a carrier set's name).
 */
public final class ISCOperatorArgument implements ISCIdentifierElement {

	private final String identifier;
	private final String type;

	/** An argument; a {@code null} type stands for a missing type attribute. */
	public ISCOperatorArgument(final String identifier, final String type) {
		this.identifier = identifier;
		this.type = type;
	}

	@Override
	public String getIdentifierString() {
		return identifier;
	}

	/** The type; a missing type attribute throws, as in the database. */
	public String getType(final FormulaFactory factory) throws CoreException {
		if (type == null) {
			throw new CoreException(Status.error("Missing type of " + identifier));
		}
		return type;
	}

}
