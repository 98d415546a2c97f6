/*
 * Checks that TheoryMappingLinks picks project names out of a checker's hint text and returns a
 * Runnable that passes each existing named project once to the registered creator.
 */
package de.brarotro.eventb.translator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class TheoryMappingLinksTest {

	@Test
	void creatorForRunsTheCreatorForEachNamedProjectOnce() throws Exception {
		EclipseHost.start();
		final IProject p = EclipseHost.project("P");
		final IProject q = EclipseHost.project("Q");
		// P is named twice and Missing does not exist. The expected creator calls are P then Q,
		// once each, in the order of first mention.
		final String hint = "Add a .ptm file to your Theory project P; add a .ptm file to your project Missing, "
				+ "add a .ptm file to your Theory project Q: add a .ptm file to your Theory project P";
		// Without a creator, creatorFor gives null even for a hint that names projects.
		TheoryMappingLinks.setCreator(null);
		assertNull(TheoryMappingLinks.creatorFor(hint));
		final List<IProject> created = new ArrayList<>();
		TheoryMappingLinks.setCreator(created::add);
		TheoryMappingLinks.creatorFor(hint).run();
		assertEquals(List.of(p, q), created);
		// Text without a hint, null text, and a hint naming only projects that do not exist all
		// give null.
		assertNull(TheoryMappingLinks.creatorFor("Checked: no theory mapping hint"));
		assertNull(TheoryMappingLinks.creatorFor(null));
		assertNull(TheoryMappingLinks.creatorFor("Add a .ptm file to your Theory project Missing;"));
	}

}
