package de.brarotro.tmparser;

/**
 * Stand-in for the mapping-file parser library (not served here): one line of
 * a mapping file.
 */
public final class OperatorMapping {

	private final String operatorName;

	OperatorMapping(final String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperatorName() {
		return operatorName;
	}

}
