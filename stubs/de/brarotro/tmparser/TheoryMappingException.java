package de.brarotro.tmparser;

/**
 * Stand-in for the mapping-file parser library (not served here): a mapping
 * file that cannot be parsed.
 */
public final class TheoryMappingException extends Exception {

	private static final long serialVersionUID = 1L;

	public TheoryMappingException(final String message) {
		super(message);
	}

}
