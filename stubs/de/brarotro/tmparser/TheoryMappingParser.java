package de.brarotro.tmparser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the mapping-file parser library (not served here). It parses
 * one mapping a line, {@code operator "Name" internal {Tag}}, where the tag
 * may be a B formula between dollar signs; comments run from {@code //} to
 * the end of the line, and blank lines are skipped.
 */
public final class TheoryMappingParser {

	private static final Pattern MAPPING = Pattern
			.compile("\\s*operator\\s+\"([^\"]+)\"\\s+internal\\s+\\{(?:\\$.*?\\$|[^{}$]*)\\}\\s*(?://.*)?");

	private static final Pattern COMMENT = Pattern.compile("\\s*(?://.*)?");

	private TheoryMappingParser() {
		// utility class
	}

	/**
	 * The mappings of a theory's mapping file, in the order of its lines.
	 */
	public static List<OperatorMapping> parseTheoryMapping(final String theoryName, final Reader reader)
			throws IOException, TheoryMappingException {
		final List<OperatorMapping> result = new ArrayList<>();
		final BufferedReader lines = new BufferedReader(reader);
		String line;
		for (int number = 1; (line = lines.readLine()) != null; number++) {
			final Matcher mapping = MAPPING.matcher(line);
			if (mapping.matches()) {
				result.add(new OperatorMapping(mapping.group(1)));
			} else if (!COMMENT.matcher(line).matches()) {
				throw new TheoryMappingException("Syntax error in the mapping file of the theory " + theoryName
						+ ", line " + number + ": " + line);
			}
		}
		return result;
	}

}
