/*
 * An artifact's name and its display label.
 */
package com.emc.xcp.artifactmanager;

public interface IArtifact {

	String getName();

	String getLabel();
}
