package de.brarotro.eventb.translator;

import org.eventb.theory.core.IDeployedTheoryRoot;

/**
 * The access to the Event-B Theory plugin, apart from the classes that must
 * load without it.
 */
final class Theories {

	private Theories() {
		// utility class
	}

	/**
	 * Loads a class of the Theory plugin.
	 *
	 * @throws NoClassDefFoundError when the plugin is absent
	 */
	static void touch() {
		IDeployedTheoryRoot.ELEMENT_TYPE.getName();
	}

}
