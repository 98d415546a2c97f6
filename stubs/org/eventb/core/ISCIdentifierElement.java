package org.eventb.core;

/**
 * Stand-in for Event-B core's statically checked identifier element (not
 * served here).
 */
public interface ISCIdentifierElement {

	/** The identifier. */
	String getIdentifierString();

}
