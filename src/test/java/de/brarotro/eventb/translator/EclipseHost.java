package de.brarotro.eventb.translator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The host of the plug-in: the real Eclipse workspace, in a fresh folder, run
 * by an OSGi framework that Apache Felix Atomos starts in this JVM with the
 * bundles of the class path. Started once per JVM.
 */
final class EclipseHost {

	private static Framework framework;

	private EclipseHost() {
		// utility class
	}

	/** Starts the framework and its bundles, unless they run. */
	static synchronized void start() throws Exception {
		if (framework != null) {
			return;
		}
		final Path folder = Files.createTempDirectory("workspace");
		// the framework's own storage is fresh too, else it keeps the bundles' state of an earlier run
		framework = Atomos.newAtomos().newFramework(Map.of("osgi.instance.area", folder.toUri().toString(),
				Constants.FRAMEWORK_STORAGE, folder.resolve(".osgi").toString()));
		framework.start();
		for (final Bundle bundle : framework.getBundleContext().getBundles()) {
			// a bundle with lazy activation is not started by itself
			if (bundle.getHeaders().get("Fragment-Host") == null) {
				bundle.start();
			}
		}
	}

	/** Stops the framework, so that the JVM can exit. */
	static synchronized void stop() throws Exception {
		framework.stop();
		framework.waitForStop(TimeUnit.SECONDS.toMillis(30));
		framework = null;
	}

	/** The open workspace project of that name, created when missing. */
	static IProject project(final String name) throws CoreException {
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		return project;
	}

}
