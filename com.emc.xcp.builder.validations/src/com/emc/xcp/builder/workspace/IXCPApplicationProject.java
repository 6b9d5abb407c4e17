package com.emc.xcp.builder.workspace;

/**
 * An xCP project whose pom has the packaging xcp-application.
 */
public interface IXCPApplicationProject extends IXCPProject {

	/** The name of the pom, else the project's name. */
	String getLabel();
}
