package com.emc.xcp.builder.workspace;

import com.emc.xcp.artifactmanager.IArtifactLocator;

import java.io.File;
import java.util.jar.Manifest;

/**
 * A jar that a project depends on.
 */
public interface ILibrary {

	String getName();

	String getVersion();

	String getNamespace();

	Manifest getManifest();

	/**
	 * The jar on disk; LibraryUtils maps it back to a workspace file.
	 */
	File getFile();

	/** A locator named after the library for an xCP library, else null. */
	IArtifactLocator getArtifactLocator();
}
