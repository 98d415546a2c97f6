/*
 * Tests the text that TheoryMappingTemplate writes, and its lookups, using three operators: the
 * axiomatic type S, mod2 on ℤ, and plus on S. The shared template has the targets Modulo and
 * RealPlus with two arguments and Real with none. Its defaults map mod2 on integers to Modulo and
 * plus on reals to RealPlus.
 */
package de.brarotro.eventb.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Default;
import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Target;
import de.brarotro.eventb.translator.TheoryMappingFiles.AxiomaticOperator;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TheoryMappingTemplateTest {

	/**
	 * The last argument marks an axiomatic type; a type has no arguments.
	 */
	private static final AxiomaticOperator TYPE = new AxiomaticOperator("S", List.of(), List.of(), true);
	private static final AxiomaticOperator MOD = new AxiomaticOperator("mod2", List.of("x", "y"), List.of("ℤ", "ℤ"), false);
	/**
	 * plus takes arguments of type S, which is neither integer nor real, so no default fits it.
	 */
	private static final AxiomaticOperator PLUS = new AxiomaticOperator("plus", List.of("a", "b"), List.of("S", "S"), false);

	private static final TheoryMappingTemplate TEMPLATE = new TheoryMappingTemplate(
			List.of(new Target("Modulo", 2, "x mod y"), new Target("RealPlus", 2, "real sum"), new Target("Real", 0, "reals")),
			List.of(new Default("mod2", 2, "integer", "Modulo"), new Default("plus", 2, "real", "RealPlus")));

	@Test
	void newFileMapsTheDefaultsAndListsTheTags() {
		final String text = TEMPLATE.newFile("T", "P", List.of(TYPE, MOD, PLUS), "today");
		assertTrue(text.startsWith("// ProB mapping file for the theory T of the project P, created by ProB for Rodin on today.\n"));
		assertTrue(text.contains("// S (axiomatic type)\n// no default: choose a tag for operators without arguments"
				+ " (see the end of the file) or write a B formula\n// operator \"S\" internal {TODO}\n"));
		assertTrue(text.contains("// mod2(x: ℤ, y: ℤ)\noperator \"mod2\" internal {Modulo} // ProB's default: x mod y, for integers\n"));
		assertTrue(text.contains("// plus(a: S, b: S)\n// ProB's defaults for other argument types: RealPlus (reals)\n"
				+ "// operator \"plus\" internal {TODO}\n"));
		assertTrue(text.endsWith("// Tags for operators and types without arguments:\n//   Real                     reals\n//\n"
				+ "// Tags for operators with 2 arguments:\n//   Modulo                   x mod y\n//   RealPlus                 real sum\n"));
	}

	@Test
	void newFileWithoutTargetsCannotListTheTags() {
		final String text = new TheoryMappingTemplate(null, null).newFile("T", "P", List.of(TYPE), "today");
		assertTrue(text.endsWith("// S (axiomatic type)\n// operator \"S\" internal {TODO}\n\n"
				+ "// This probcli cannot list the possible tags (it has no get_theory_mapping_targets/2);\n"
				+ "// see https://prob.hhu.de/w/index.php?title=Event-B_Theories\n"));
	}

	@Test
	void additionsHoldOnlyTheUnmappedOperators() {
		// When every operator is already mapped, the result is null, not an empty string.
		assertNull(TEMPLATE.additions(List.of(TYPE, MOD), Set.of("S", "mod2"), "today"));
		// The name "other" is not an operator of the list, and it is ignored. The text starts with
		// a blank line so that the appended block stands apart from the file's earlier last line.
		final String text = TEMPLATE.additions(List.of(TYPE, MOD, PLUS), Set.of("mod2", "other"), "today");
		assertTrue(text.startsWith("\n// Added by ProB for Rodin on today: the axiomatic operators and types without a line above.\n"
				+ "// S (axiomatic type)\n"));
		assertTrue(text.contains("// operator \"plus\" internal {TODO}\n"));
		assertFalse(text.contains("mod2"));
	}

	@Test
	void lookUpsTakeTheFirstFittingDefaultAndTheTargetOfATag() {
		// The three defaults share a name and arity and differ only in argument kind; their order
		// decides which one wins.
		final TheoryMappingTemplate template = new TheoryMappingTemplate(null, List.of(
				new Default("f", 2, "integer", "Int"), new Default("f", 2, "any", "Any"), new Default("f", 2, "real", "Real")));
		assertEquals("Int", template.defaultFor(new AxiomaticOperator("f", MOD.arguments, MOD.argumentTypes, false)).tag);
		// ℤ with ℝ does not fit the integer default but fits "any". The real default, listed after
		// it, is never reached.
		assertEquals("Any", template.defaultFor(new AxiomaticOperator("f", MOD.arguments, List.of("ℤ", "ℝ"), false)).tag);
		// With one argument, no default of arity 2 fits, so the result is null.
		assertNull(template.defaultFor(new AxiomaticOperator("f", List.of("x"), List.of("ℤ"), false)));
		assertNull(TEMPLATE.defaultFor(PLUS));
		// ℝ and REAL both count as real, so the real default applies.
		assertEquals("RealPlus", TEMPLATE.defaultFor(new AxiomaticOperator("plus", PLUS.arguments, List.of("ℝ", "REAL"), false)).tag);
		assertEquals("x mod y", TEMPLATE.target("Modulo").description());
		assertNull(TEMPLATE.target("Other"));
		// knowsTargets is true when targets were given and false when the list was null.
		assertTrue(TEMPLATE.knowsTargets());
		assertFalse(template.knowsTargets());
	}

}
