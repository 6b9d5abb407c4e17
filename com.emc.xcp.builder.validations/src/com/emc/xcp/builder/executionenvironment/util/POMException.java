package com.emc.xcp.builder.executionenvironment.util;

/**
 * A pom.xml, or the execution environment in it, cannot be read.
 */
public class POMException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause may be null when no lower exception exists, as for a missing parent.
	 */
	public POMException(String message, Throwable cause) {
		super(message, cause);
	}
}
