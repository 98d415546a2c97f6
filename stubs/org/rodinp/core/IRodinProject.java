package org.rodinp.core;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;

/**
 * Stand-in for a project of the Rodin database (not served here): its root
 * elements, held in memory in the order in which they were added.
 */
public final class IRodinProject {

	private final IProject project;

	private final List<Object> roots = new ArrayList<>();

	IRodinProject(final IProject project) {
		this.project = project;
	}

	/** A Rodin project exists while its workspace project is open. */
	public boolean exists() {
		return project.isOpen();
	}

	public IProject getProject() {
		return project;
	}

	public String getElementName() {
		return project.getName();
	}

	/** Adds a root element, such as a deployed theory or a theory path. */
	public void addRoot(final Object root) {
		roots.add(root);
	}

	/** The root elements of the given type, in the order in which they were added. */
	public <T> List<T> getRootElementsOfType(final Class<T> type) {
		return roots.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

}
