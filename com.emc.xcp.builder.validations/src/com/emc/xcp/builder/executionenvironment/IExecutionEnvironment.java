package com.emc.xcp.builder.executionenvironment;

import org.osgi.framework.Version;

/**
 * The runtime that a project is built for: the parent of its pom.xml.
 */
public interface IExecutionEnvironment {

	/** groupId:artifactId */
	String getId();

	/**
	 * Compared in OSGi order: major, minor, micro, then qualifier.
	 */
	Version getVersion();
}
