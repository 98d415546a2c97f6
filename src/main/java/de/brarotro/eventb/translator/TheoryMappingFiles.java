package de.brarotro.eventb.translator;

import de.brarotro.tmparser.OperatorMapping;
import de.brarotro.tmparser.TheoryMappingException;
import de.brarotro.tmparser.TheoryMappingParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eventb.core.ast.FormulaFactory;
import org.eventb.theory.core.IAvailableTheory;
import org.eventb.theory.core.IAvailableTheoryProject;
import org.eventb.theory.core.IDeployedTheoryRoot;
import org.eventb.theory.core.ISCAxiomaticDefinitionsBlock;
import org.eventb.theory.core.ISCAxiomaticOperatorDefinition;
import org.eventb.theory.core.ISCAxiomaticTypeDefinition;
import org.eventb.theory.core.ISCNewOperatorDefinition;
import org.eventb.theory.core.ISCOperatorArgument;
import org.eventb.theory.core.ITheoryPathRoot;
import org.rodinp.core.IRodinProject;
import org.rodinp.core.RodinCore;

/**
 * The {@code .ptm} (ProB Theory Mapping) files which map the axiomatic
 * operators and types of a deployed Event-B theory to ProB constructs, one
 * line per axiomatic operator or type: {@code operator "Name" internal {Tag}}.
 */
public final class TheoryMappingFiles {

	/** The file extension, without the dot. */
	public static final String EXTENSION = "ptm";

	/**
	 * An axiomatic operator or type of a deployed theory, as needed for the
	 * mapping of it.
	 */
	public static final class AxiomaticOperator {

		/** The name. */
		public final String name;

		/** The arguments of an operator, empty for a type or for an operator without arguments. */
		public final List<String> arguments;

		/** The types of the arguments. */
		public final List<String> argumentTypes;

		/** Is this a type rather than an operator? */
		public final boolean type;

		/**
		 * arguments and argumentTypes must have the same length; signature reads both by the same
		 * index.
		 */
		public AxiomaticOperator(final String name, final List<String> arguments, final List<String> argumentTypes, final boolean type) {
			this.name = name;
			// The lists are wrapped, not copied: later changes to the passed lists show through.
			this.arguments = Collections.unmodifiableList(arguments);
			this.argumentTypes = Collections.unmodifiableList(argumentTypes);
			this.type = type;
		}

		/** The number of the arguments. */
		public int arity() {
			return arguments.size();
		}

	}

	/**
	 * A deployed theory: its project, its axiomatic operators and types, and
	 * its defined operators, keyed by name with their number of arguments.
	 */
	public static final class Theory {

		/** The project. */
		public final IProject project;

		/** The name of the theory. */
		public final String name;

		/** The axiomatic definitions of the theory. */
		public final List<AxiomaticOperator> operators;

		/** The defined operators of the theory, name to number of arguments. */
		public final Map<String, Integer> definedOperators;

		Theory(final IProject project, final String name, final List<AxiomaticOperator> operators,
				final Map<String, Integer> definedOperators) {
			this.project = project;
			this.name = name;
			this.operators = Collections.unmodifiableList(operators);
			this.definedOperators = Collections.unmodifiableMap(definedOperators);
		}

		/**
		 * The axiomatic operator or type with the given name, or {@code null}.
		 */
		public AxiomaticOperator axiomaticOperator(final String operatorName) {
			// This is a linear search, and with duplicate names the first operator wins.
			for (final AxiomaticOperator operator : operators) {
				if (operator.name.equals(operatorName)) {
					return operator;
				}
			}
			return null;
		}

		/** The mapping file: {@code <project>/<theory>.ptm}. */
		public IFile mappingFile() {
			// For the theory "T" this is "T.ptm" at the project's root, whatever folder the theory
			// files are in.
			return project.getFile(name + '.' + EXTENSION);
		}

	}

	private TheoryMappingFiles() {
		// utility class
	}

	/**
	 * Whether the Event-B Theory plugin is installed.
	 */
	public static boolean isTheoryPluginInstalled() {
		try {
			// Touching Theories forces the Theory plugin's classes to load; if they cannot be
			// resolved this throws NoClassDefFoundError, which becomes false here instead of
			// failing later.
			Theories.touch();
			return true;
		} catch (final NoClassDefFoundError e) { // the plugin is absent
			return false;
		}
	}

	/**
	 * All deployed theories that are visible from an Event-B project: its own
	 * deployed theories and those imported through its theory paths.
	 *
	 * @param project an Event-B project
	 * @return the deployed theories with axiomatic definitions, in the order they are found
	 * @throws CoreException on access problems with the project
	 */
	public static List<Theory> theoriesOf(final IProject project) throws CoreException {
		// A project that is not an existing Rodin project gives an empty list rather than an
		// exception.
		final IRodinProject rodinProject = RodinCore.valueOf(project);
		if ((rodinProject == null) || !rodinProject.exists()) {
			return Collections.emptyList();
		}
		// Keyed by project and theory so that a theory visible more than once
		// (directly and through a theory path) cannot occur twice.
		final Map<String, IDeployedTheoryRoot> deployed = new LinkedHashMap<>();
		for (final IDeployedTheoryRoot theory : rodinProject
				.getRootElementsOfType(IDeployedTheoryRoot.ELEMENT_TYPE)) {
			add(deployed, theory);
		}
		for (final ITheoryPathRoot path : rodinProject
				.getRootElementsOfType(ITheoryPathRoot.ELEMENT_TYPE)) {
			for (final IAvailableTheoryProject availableProject : path
					.getAvailableTheoryProjects()) {
				for (final IAvailableTheory availableTheory : availableProject
						.getTheories()) {
					add(deployed, availableTheory.getDeployedTheory());
				}
			}
		}
		final List<Theory> result = new ArrayList<>();
		for (final IDeployedTheoryRoot theory : deployed.values()) {
			final Theory theoryModel = toTheory(theory);
			// theories with nothing to map do not need a mapping file
			if (!theoryModel.operators.isEmpty()) {
				result.add(theoryModel);
			}
		}
		return result;
	}

	/**
	 * The theory a mapping file maps, found by its name; {@code null} when the
	 * file does not belong to a deployed theory of its project.
	 */
	public static Theory theoryOf(final IFile mappingFile) throws CoreException {
		final IRodinProject rodinProject = RodinCore.valueOf(mappingFile.getProject());
		if ((rodinProject == null) || !rodinProject.exists()) {
			return null;
		}
		// For "/P/T.ptm" the name is "T". Only the file name counts, so a file of that name in any
		// folder of the project matches the deployed theory "T".
		final String name = mappingFile.getFullPath().removeFileExtension().lastSegment();
		for (final IDeployedTheoryRoot theory : rodinProject
				.getRootElementsOfType(IDeployedTheoryRoot.ELEMENT_TYPE)) {
			// Unlike theoriesOf, only the project's own deployed theories are searched, and a
			// theory without axiomatic definitions is still returned.
			if (theory.exists() && name.equals(theory.getComponentName())) {
				return toTheory(theory);
			}
		}
		return null;
	}

	private static Theory toTheory(final IDeployedTheoryRoot theory) throws CoreException {
		final Map<String, Integer> defined = new LinkedHashMap<>();
		for (final ISCNewOperatorDefinition definition : theory.getSCNewOperatorDefinitions()) {
			// Labels are keys, so with a repeated label the last definition's argument count wins.
			defined.put(definition.getLabel(), definition.getOperatorArguments().length);
		}
		return new Theory(theory.getRodinProject().getProject(),
				theory.getComponentName(), axiomaticOperators(theory), defined);
	}

	private static void add(final Map<String, IDeployedTheoryRoot> deployed, final IDeployedTheoryRoot theory) {
		// Null or no longer existing theories are skipped, so one stale theory path entry does not
		// fail the whole lookup.
		if ((theory != null) && theory.exists()) {
			// The key is "<project>/<theory>", e.g. "P/T". Re-putting a key replaces the value,
			// but the LinkedHashMap keeps the position of the first insertion, so a theory stays
			// where it was first found.
			deployed.put(theory.getRodinProject().getElementName() + '/' + theory.getComponentName(), theory);
		}
	}

	private static List<AxiomaticOperator> axiomaticOperators(final IDeployedTheoryRoot theory) throws CoreException {
		final FormulaFactory ff = theory.getFormulaFactory();
		final List<AxiomaticOperator> result = new ArrayList<>();
		for (final ISCAxiomaticDefinitionsBlock block : theory.getSCAxiomaticDefinitionsBlocks()) {
			// Within each block, the types are listed before its operators, and blocks keep their
			// order.
			for (final ISCAxiomaticTypeDefinition type : block.getAxiomaticTypeDefinitions()) {
				result.add(new AxiomaticOperator(type.getIdentifierString(),
						Collections.emptyList(), Collections.emptyList(), true));
			}
			for (final ISCAxiomaticOperatorDefinition operator : block.getAxiomaticOperatorDefinitions()) {
				final List<String> arguments = new ArrayList<>();
				final List<String> argumentTypes = new ArrayList<>();
				for (final ISCOperatorArgument argument : operator.getOperatorArguments()) {
					arguments.add(argument.getIdentifierString());
					String type;
					try {
						type = String.valueOf(argument.getType(ff));
					} catch (final CoreException e) {
						type = "?";
					}
					argumentTypes.add(type);
				}
				result.add(new AxiomaticOperator(operator.getLabel(),
						arguments, argumentTypes, false));
			}
		}
		return result;
	}

	/**
	 * The names of the operators and types that the theory's mapping file
	 * already mentions (by a line, whatever it maps to).
	 */
	public static Set<String> mappedOperators(final Theory theory) throws CoreException {
		final IFile file = theory.mappingFile();
		final Set<String> result = new LinkedHashSet<>();
		// A missing file means nothing is mapped yet; an empty, modifiable set is returned.
		if (!file.exists()) {
			return result;
		}
		// getContents(true) reads the file even when the workspace is out of sync with the file
		// system.
		try (InputStream input = file.getContents(true);
				Reader reader = new InputStreamReader(input, file.getCharset())) {
			for (final OperatorMapping mapping : TheoryMappingParser.parseTheoryMapping(theory.name, reader)) {
				result.add(mapping.getOperatorName());
			}
		} catch (final IOException | TheoryMappingException e) {
			// Both read and parse failures become one CoreException carrying the file's path and
			// the cause.
			throw new CoreException(new Status(IStatus.ERROR, "de.brarotro.core",
					"Could not read " + file.getFullPath() + ": " + e.getMessage(), e));
		}
		return result;
	}

}
