package com.emc.xcp.builder.workspace;

/**
 * A dependency whose jar cannot be found.
 */
public class UnresolvedDependencyException extends ProjectException {

	private static final long serialVersionUID = 1L;

	/**
	 * A ProjectException, so callers that catch that also catch this.
	 */
	public UnresolvedDependencyException(String message, Throwable cause) {
		super(message, cause);
	}
}
