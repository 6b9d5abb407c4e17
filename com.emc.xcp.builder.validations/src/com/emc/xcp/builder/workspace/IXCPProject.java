package com.emc.xcp.builder.workspace;

import com.emc.xcp.artifactmanager.IArtifactManager;
import com.emc.xcp.artifactmanager.IDependencyInfo;

import org.eclipse.core.resources.IProject;

/**
 * An xCP project: a workspace project with a pom.xml at its root.
 */
public interface IXCPProject {

	String getProjectName();

	/** The property xcp.namespace of the pom. */
	String getNamespace();

	/**
	 * The pom's own version element, not the version of its parent.
	 */
	String getVersion();

	IProject toProject();

	/**
	 * One entry for each dependency element of the pom, in pom order; empty when there are none.
	 */
	IDependencyInfo[] getAllDependencies();

	/**
	 * The library that a dependency of this project resolves to.
	 */
	ILibrary getDependency(IDependencyInfo dependency) throws ProjectException;

	IArtifactManager getArtifactManager();
}
