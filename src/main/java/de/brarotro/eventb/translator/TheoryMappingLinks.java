package de.brarotro.eventb.translator;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Turns the theory mapping hints in probcli's messages into a task that runs
 * the installed mapping-file creator for the named projects.
 */
public final class TheoryMappingLinks {

	/** The label of such a link. */
	public static final String LABEL = "Create ProB Theory Mapping Files";

	/** probcli names the theory's project in its mapping hint. */
	private static final Pattern THEORY_PROJECT = Pattern
			.compile("\\.ptm file to your (?:Theory )?project ([^\\s;:,]+)");

	private static volatile Consumer<IProject> creator;

	private TheoryMappingLinks() {
		// utility class
	}

	/**
	 * Installs the creator of the mapping files of a project.
	 */
	public static void setCreator(final Consumer<IProject> consumer) {
		creator = consumer;
	}

	/**
	 * Gives a task for running the mapping-file creator for the projects the
	 * given messages name.
	 *
	 * @param messages the raw messages
	 * @return a task running it for the named projects, or {@code null} when
	 *         the messages carry no theory mapping hint naming an existing
	 *         project or no creator is installed
	 */
	public static Runnable creatorFor(final String messages) {
		// This is read once into a local, so the returned task keeps the creator installed at this
		// moment, even if setCreator replaces it later.
		final Consumer<IProject> creatorNow = creator;
		// The cheap contains check skips the regex for messages without any mapping hint.
		if ((creatorNow == null) || (messages == null) || !messages.contains(".ptm")) { // no creator, or no mapping hint
			return null;
		}
		final Set<IProject> projects = new LinkedHashSet<>();
		final Matcher matcher = THEORY_PROJECT.matcher(messages);
		// A name ends at whitespace, ';', ':' or ','. For example, "...ptm file to your Theory
		// project T1;" gives "T1". Each project is added once, and names of projects that do not
		// exist are dropped.
		while (matcher.find()) {
			final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(matcher.group(1));
			if (project.exists()) {
				projects.add(project);
			}
		}
		if (projects.isEmpty()) {
			return null;
		}
		return () -> {
			for (final IProject project : projects) {
				creatorNow.accept(project);
			}
		};
	}

}
