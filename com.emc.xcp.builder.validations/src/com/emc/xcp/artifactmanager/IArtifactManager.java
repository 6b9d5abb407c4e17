package com.emc.xcp.artifactmanager;

import java.util.List;

/**
 * Lists artifacts of a project, optionally with those of referenced projects.
 */
public interface IArtifactManager {

	/**
	 * The artifacts of the project, and those of the projects it references when
	 * includeReferences is true.
	 */
	List<IArtifact> getAllArtifacts(boolean includeReferences);
}
