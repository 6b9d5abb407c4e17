package com.emc.xcp.artifactmanager;

/**
 * A dependency declared in a project's pom.xml.
 */
public interface IDependencyInfo {

	/** The artifactId. */
	String getName();

	/** The workspace path of the jar (systemPath), or null for a jar of the Maven repository. */
	String getLocalPath();

	/** True for the provided scope. */
	boolean isProvided();
}
