/*
 * Tests TheoryMappingFiles against one workspace that is set up once for the whole class. The
 * theory path of project A names U of project B, a theory Gone that was never added to B's roots,
 * and A's own theory T again. The tests check that the plugin is detected as present or absent,
 * that a project's mappable theories are listed, that a .ptm file is matched to its theory, and
 * that mapped operators are read from a file's active lines.
 */
package de.brarotro.eventb.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brarotro.core.command.GetTheoryMappingTargetsCommand.Default;
import de.brarotro.eventb.translator.TheoryMappingFiles.AxiomaticOperator;
import de.brarotro.eventb.translator.TheoryMappingFiles.Theory;

import java.io.ByteArrayInputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eventb.theory.core.IAvailableTheory;
import org.eventb.theory.core.IAvailableTheoryProject;
import org.eventb.theory.core.IDeployedTheoryRoot;
import org.eventb.theory.core.ISCAxiomaticDefinitionsBlock;
import org.eventb.theory.core.ISCAxiomaticOperatorDefinition;
import org.eventb.theory.core.ISCAxiomaticTypeDefinition;
import org.eventb.theory.core.ISCNewOperatorDefinition;
import org.eventb.theory.core.ISCOperatorArgument;
import org.eventb.theory.core.ITheoryPathRoot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.rodinp.core.IRodinProject;
import org.rodinp.core.RodinCore;

class TheoryMappingFilesTest {

	/**
	 * Project A is shared by every test in the class, so a mapping file written by one test stays
	 * in the workspace afterwards.
	 */
	private static IProject a;

	/** A with the theories T and Empty, and a theory path naming U of B, a gone theory and T again. */
	@BeforeAll
	static void theories() throws Exception {
		// start returns at once if the host already runs, so these tests can share the JVM with
		// the other test classes.
		EclipseHost.start();
		a = EclipseHost.project("A");
		final IRodinProject rodinA = RodinCore.valueOf(a);
		final IRodinProject rodinB = RodinCore.valueOf(EclipseHost.project("B"));
		// T has an axiomatic type S, mod2 on ℤ×ℤ, and f whose argument has no type, so getType
		// throws for it. Its defined operator twice takes one argument.
		final IDeployedTheoryRoot t = new IDeployedTheoryRoot(rodinA, "T", new ISCAxiomaticDefinitionsBlock[] {
				new ISCAxiomaticDefinitionsBlock(new ISCAxiomaticTypeDefinition[] { new ISCAxiomaticTypeDefinition("S") },
						new ISCAxiomaticOperatorDefinition("mod2", new ISCOperatorArgument("x", "ℤ"),
								new ISCOperatorArgument("y", "ℤ")),
						new ISCAxiomaticOperatorDefinition("f", new ISCOperatorArgument("z", null))) },
				new ISCNewOperatorDefinition("twice", new ISCOperatorArgument("n", "ℤ")));
		// U has a single axiomatic operator g with no arguments and no axiomatic types.
		final IDeployedTheoryRoot u = new IDeployedTheoryRoot(rodinB, "U", new ISCAxiomaticDefinitionsBlock[] {
				new ISCAxiomaticDefinitionsBlock(new ISCAxiomaticTypeDefinition[0], new ISCAxiomaticOperatorDefinition("g")) });
		rodinA.addRoot(t);
		// Empty has no axiomatic definitions, only a defined operator, so theoriesOf leaves it
		// out. theoryOf still finds it by its file name.
		rodinA.addRoot(new IDeployedTheoryRoot(rodinA, "Empty", new ISCAxiomaticDefinitionsBlock[0],
				new ISCNewOperatorDefinition("h")));
		rodinB.addRoot(u);
		// The theory path's order is U, Gone, T. The expected result, T then U, shows that a
		// project's own theories come first, a theory that does not exist is dropped, and T is not
		// repeated.
		rodinA.addRoot(new ITheoryPathRoot(new IAvailableTheoryProject(new IAvailableTheory(u),
				new IAvailableTheory(new IDeployedTheoryRoot(rodinB, "Gone", new ISCAxiomaticDefinitionsBlock[0])),
				new IAvailableTheory(t))));
	}

	@Test
	void theTheoryPluginIsSeenInstalledOrAbsent() throws Throwable {
		assertTrue(TheoryMappingFiles.isTheoryPluginInstalled());
		// The loader can see only TheoryMappingFiles' own classes and the Eclipse runtime and
		// resources classes; its parent is the platform loader. This makes it define a fresh copy
		// of TheoryMappingFiles.
		final URL[] urls = { TheoryMappingFiles.class.getProtectionDomain().getCodeSource().getLocation(),
				CoreException.class.getProtectionDomain().getCodeSource().getLocation(),
				IProject.class.getProtectionDomain().getCodeSource().getLocation() };
		try (URLClassLoader hiding = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
			@Override
			protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
				// Refusing every class of org.eventb.theory.core makes the plugin look absent to
				// that copy.
				if (name.startsWith("org.eventb.theory.core.")) {
					throw new ClassNotFoundException(name);
				}
				return super.loadClass(name, resolve);
			}
		}) {
			// The copy is a different class from the TheoryMappingFiles compiled here, so it is
			// called through a method handle. publicLookup only finds public members of public
			// classes.
			assertEquals(false, MethodHandles.publicLookup().findStatic(hiding.loadClass(TheoryMappingFiles.class.getName()),
					"isTheoryPluginInstalled", MethodType.methodType(boolean.class)).invoke());
		}
	}

	@Test
	void theoriesOfGivesEachTheoryWithSomethingToMapOnce() throws Exception {
		final List<Theory> theories = TheoryMappingFiles.theoriesOf(a);
		assertEquals(2, theories.size());
		final Theory t = theories.get(0);
		assertEquals("T", t.name);
		assertEquals(a, t.project);
		// The operators list holds axiomatic types first, then axiomatic operators, each in
		// declaration order. Defined operators such as twice are counted by arity in
		// definedOperators.
		assertEquals(List.of("S", "mod2", "f"), t.operators.stream().map(operator -> operator.name).toList());
		assertTrue(t.operators.get(0).type);
		final AxiomaticOperator mod2 = t.axiomaticOperator("mod2");
		assertEquals(List.of("x", "y"), mod2.arguments);
		assertEquals(List.of("ℤ", "ℤ"), mod2.argumentTypes);
		// A missing argument type becomes "?" instead of the CoreException that getType throws.
		assertEquals(List.of("?"), t.axiomaticOperator("f").argumentTypes);
		assertEquals(Map.of("twice", 1), t.definedOperators);
		// The mapping file is the theory's name plus ".ptm", in the theory's own project.
		assertEquals("/A/T.ptm", t.mappingFile().getFullPath().toString());
		assertEquals("U", theories.get(1).name);
		assertEquals("B", theories.get(1).project.getName());
		// A closed project and a project that does not exist both give an empty list, not an
		// exception.
		final IProject closed = EclipseHost.project("Closed");
		closed.close(null);
		assertEquals(List.of(), TheoryMappingFiles.theoriesOf(closed));
		assertEquals(List.of(), TheoryMappingFiles.theoriesOf(a.getWorkspace().getRoot().getProject("Missing")));
	}

	@Test
	void theoryOfFindsTheProjectsOwnTheoryByTheFileName() throws Exception {
		assertEquals("T", TheoryMappingFiles.theoryOf(a.getFile("T.ptm")).name);
		assertEquals("Empty", TheoryMappingFiles.theoryOf(a.getFile("Empty.ptm")).name);
		// U.ptm in A gives null because U belongs to B; only the file's own project is searched.
		assertNull(TheoryMappingFiles.theoryOf(a.getFile("U.ptm")));
	}

	@Test
	void mappedOperatorsReadsTheActiveLinesOfTheFile() throws Exception {
		final Theory t = TheoryMappingFiles.theoryOf(a.getFile("T.ptm"));
		// With no file yet, the set is empty.
		assertEquals(Set.of(), TheoryMappingFiles.mappedOperators(t));
		final String text = new TheoryMappingTemplate(List.of(), List.of(new Default("mod2", 2, "integer", "Modulo")))
				.newFile("T", "A", t.operators, "today");
		t.mappingFile().create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		assertEquals(Set.of("mod2"), TheoryMappingFiles.mappedOperators(t));
		// The $x$ line is a valid mapping, but "f maps to x" is neither a mapping nor a comment,
		// so parsing the file fails.
		t.mappingFile().appendContents(new ByteArrayInputStream("operator \"f\" internal {$x$}\nf maps to x\n".getBytes(
				StandardCharsets.UTF_8)), true, false, null);
		final CoreException e = assertThrows(CoreException.class, () -> TheoryMappingFiles.mappedOperators(t));
		// The error message starts with the file's full workspace path.
		assertTrue(e.getMessage().startsWith("Could not read /A/T.ptm: "), e.getMessage());
	}

}
