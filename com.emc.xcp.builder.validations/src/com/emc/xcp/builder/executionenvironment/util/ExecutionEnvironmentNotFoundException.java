package com.emc.xcp.builder.executionenvironment.util;

/**
 * No known execution environment has the id of a project's environment.
 */
public class ExecutionEnvironmentNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers of getLatestExecutionEnvironment must handle an unknown id.
	 */
	public ExecutionEnvironmentNotFoundException(String message) {
		super(message);
	}
}
