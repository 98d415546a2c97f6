package org.rodinp.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for the Rodin database (not served here): the Rodin projects of
 * the workspace projects, held in memory.
 */
public final class RodinCore {

	private static final Map<IProject, IRodinProject> PROJECTS = new ConcurrentHashMap<>();

	private RodinCore() {
		// utility class
	}

	/** The Rodin project of a workspace project, the same one each time. */
	public static IRodinProject valueOf(final IProject project) {
		return PROJECTS.computeIfAbsent(project, IRodinProject::new);
	}

}
