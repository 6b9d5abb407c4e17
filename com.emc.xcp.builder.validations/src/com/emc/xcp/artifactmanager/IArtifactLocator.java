package com.emc.xcp.artifactmanager;

/**
 * Locates an artifact by its name.
 */
public interface IArtifactLocator {

	/**
	 * The context provider takes this name as a workspace project name.
	 */
	String getName();
}
