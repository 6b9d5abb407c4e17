/*
 * Holds an environment id and its version in final fields; POMUtils and ExecutionEnvironmentUtils
 * create it.
 */
package com.emc.xcp.builder.executionenvironment;

import org.osgi.framework.Version;

public class ExecutionEnvironment implements IExecutionEnvironment {

	private final String id;
	private final Version version;

	public ExecutionEnvironment(String id, Version version) {
		this.id = id;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public Version getVersion() {
		return version;
	}
}
