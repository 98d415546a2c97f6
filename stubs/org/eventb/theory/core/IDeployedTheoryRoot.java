package org.eventb.theory.core;

import org.eventb.core.ast.FormulaFactory;
import org.rodinp.core.IRodinProject;

/**
 * Stand-in for a deployed theory of the Event-B Theory plug-in (not served
 * here), held in memory: a root element of its Rodin project.
 */
public final class IDeployedTheoryRoot {

	/** The type of the root element. */
	public static final Class<IDeployedTheoryRoot> ELEMENT_TYPE = IDeployedTheoryRoot.class;

	private final IRodinProject project;
	private final String name;
	private final ISCAxiomaticDefinitionsBlock[] blocks;
	private final ISCNewOperatorDefinition[] definitions;

	/** A theory of the project; it exists once it is added to the project's roots. */
	public IDeployedTheoryRoot(final IRodinProject project, final String name,
			final ISCAxiomaticDefinitionsBlock[] blocks, final ISCNewOperatorDefinition... definitions) {
		this.project = project;
		this.name = name;
		this.blocks = blocks;
		this.definitions = definitions;
	}

	/** Whether the theory is among the roots of its existing project. */
	public boolean exists() {
		return project.exists() && project.getRootElementsOfType(ELEMENT_TYPE).contains(this);
	}

	public String getComponentName() {
		return name;
	}

	public IRodinProject getRodinProject() {
		return project;
	}

	public ISCNewOperatorDefinition[] getSCNewOperatorDefinitions() {
		return definitions;
	}

	public FormulaFactory getFormulaFactory() {
		return new FormulaFactory();
	}

	public ISCAxiomaticDefinitionsBlock[] getSCAxiomaticDefinitionsBlocks() {
		return blocks;
	}

}
