/*
 * Builds a small workspace and runs the theory-mapping flow end to end. Project P holds a deployed
 * theory Money, and project Q's theory path names Money. A creator is registered that writes a new
 * mapping file for each theory of a project from a template, or appends only the missing lines to
 * an existing one. The creator is then run through the link that TheoryMappingLinks makes for a
 * checker message naming P and Q. The host must start before any project is made, and it is
 * stopped at the end so that the JVM can exit.
 */
package de.brarotro.eventb.translator;

import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Default;
import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Target;
import de.brarotro.eventb.translator.TheoryMappingFiles.Theory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eventb.theory.core.IAvailableTheory;
import org.eventb.theory.core.IAvailableTheoryProject;
import org.eventb.theory.core.IDeployedTheoryRoot;
import org.eventb.theory.core.ISCAxiomaticDefinitionsBlock;
import org.eventb.theory.core.ISCAxiomaticOperatorDefinition;
import org.eventb.theory.core.ISCAxiomaticTypeDefinition;
import org.eventb.theory.core.ISCOperatorArgument;
import org.eventb.theory.core.ITheoryPathRoot;
import org.rodinp.core.IRodinProject;
import org.rodinp.core.RodinCore;

/**
 * The example: plays the platform and the plug-in's caller. A project P with
 * a deployed theory, a project Q whose theory path names it, and a creator of
 * mapping files run for a checker's message naming both.
 */
public final class Example {

	private Example() {
		// the example
	}

	public static void main(final String[] args) throws Exception {
		EclipseHost.start();
		final IRodinProject p = RodinCore.valueOf(EclipseHost.project("P"));
		// mod2 takes two ℤ arguments, so the template's integer default can apply to it. plus
		// takes MONEY arguments, which are neither integers nor reals.
		final IDeployedTheoryRoot theory = new IDeployedTheoryRoot(p, "Money",
				new ISCAxiomaticDefinitionsBlock[] { new ISCAxiomaticDefinitionsBlock(
						new ISCAxiomaticTypeDefinition[] { new ISCAxiomaticTypeDefinition("MONEY") },
						new ISCAxiomaticOperatorDefinition("mod2", new ISCOperatorArgument("x", "ℤ"),
								new ISCOperatorArgument("y", "ℤ")),
						new ISCAxiomaticOperatorDefinition("plus", new ISCOperatorArgument("a", "MONEY"),
								new ISCOperatorArgument("b", "MONEY"))) });
		// The theory counts as existing only once it is among P's roots; theoriesOf skips theories
		// that do not exist.
		p.addRoot(theory);
		// Q's theory path names P's theory, so the run for Q meets Money again, with P as its
		// owning project.
		RodinCore.valueOf(EclipseHost.project("Q")).addRoot(
				new ITheoryPathRoot(new IAvailableTheoryProject(new IAvailableTheory(theory))));

		final TheoryMappingTemplate template = new TheoryMappingTemplate(
				List.of(new Target("Modulo", 2, "x mod y"), new Target("RealPlus", 2, "the sum of two reals"),
						new Target("Real", 0, "the real numbers")),
				List.of(new Default("mod2", 2, "integer", "Modulo"), new Default("plus", 2, "real", "RealPlus")));
		// The creator must be set before creatorFor; without one, creatorFor gives null and run()
		// here would throw.
		TheoryMappingLinks.setCreator(project -> create(template, project));
		// Each "add a .ptm file to your Theory project X" phrase names a project, so the creator
		// runs for P and then for Q.
		TheoryMappingLinks.creatorFor("Warning: add a .ptm file to your Theory project P; "
				+ "add a .ptm file to your Theory project Q; ").run();
		EclipseHost.stop();
	}

	/**
	 * For each theory of the project, the theory's own mapping file is either created whole or
	 * extended with the lines it lacks.
	 */
	private static void create(final TheoryMappingTemplate template, final IProject project) {
		try {
			for (final Theory theory : TheoryMappingFiles.theoriesOf(project)) {
				final IFile file = theory.mappingFile();
				if (!file.exists()) {
					// The project named in the file's header is the theory's owning project, which
					// is not always the project passed in.
					final String text = template.newFile(theory.name, theory.project.getName(), theory.operators,
							"2026-12-17");
					file.create(stream(text), true, null);
					System.out.println("== wrote " + file.getFullPath() + " for " + project.getName() + ":\n" + text);
				} else {
					// Compares the theory's operators with the names that the file already maps;
					// null means that every operator is mapped, so nothing is appended.
					final String additions = template.additions(theory.operators,
							TheoryMappingFiles.mappedOperators(theory), "2026-12-17");
					System.out.println("== " + file.getFullPath() + " exists for " + project.getName() + ", "
							+ ((additions == null) ? "nothing to add" : "appended:\n" + additions));
					if (additions != null) {
						file.appendContents(stream(additions), true, true, null);
					}
				}
				// Rereads the file after writing; a line that does not parse would throw
				// CoreException here.
				System.out.println("== mapped in " + file.getFullPath() + ": " + TheoryMappingFiles.mappedOperators(theory));
			}
		} catch (final Exception e) {
			// Rethrows checked failures unchecked, so that they reach whoever calls run().
			throw new IllegalStateException(e);
		}
	}

	private static ByteArrayInputStream stream(final String text) {
		// UTF-8 keeps the Event-B symbols, such as ℤ, intact in the written file.
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

}
