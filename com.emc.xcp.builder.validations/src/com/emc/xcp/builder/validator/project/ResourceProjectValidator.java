package com.emc.xcp.builder.validator.project;

import com.emc.xcp.builder.model.validator.DiagnosticChain;

import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * A validator that the builder runs on each workspace project; it returns the diagnostics of the
 * project keyed by resource.
 */
public abstract class ResourceProjectValidator {

	/**
	 * The map holds one head diagnostic per resource.
	 */
	public abstract Map<IResource, DiagnosticChain> validate(IProject project, BuildContext buildContext);

	/**
	 * The first diagnostic of a resource heads its chain; later ones are added to it.
	 */
	protected void addProjectDiagnostic(Map<IResource, DiagnosticChain> map, IResource resource,
			ResourceBundle bundle, String messageConstant, int severity, Object... args) {
		DiagnosticChain diagnostic = new DiagnosticChain(bundle, messageConstant, severity, args);
		// putIfAbsent returns the earlier value, so the first diagnostic stays the map entry and
		// each later one joins its chain instead of replacing it.
		DiagnosticChain head = map.putIfAbsent(resource, diagnostic);
		if (head != null) {
			head.add(diagnostic);
		}
	}
}
