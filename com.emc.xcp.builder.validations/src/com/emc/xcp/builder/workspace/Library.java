/*
 * Reads a dependency jar's manifest once, when constructed. Name and version come from its
 * Bundle-SymbolicName and Bundle-Version, or from the declaring dependency's values when those are
 * absent. The namespace and the artifact locator are worked out from the stored manifest on each
 * call, and equality depends only on the jar file.
 */
package com.emc.xcp.builder.workspace;

import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.artifactmanager.internal.runtime.DarUtil;
import com.emc.xcp.util.ManifestUtils;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Constants;

/**
 * A library jar, named and versioned by its manifest, else by the dependency that declares it.
 */
class Library implements ILibrary {

	private final File file;
	private final Manifest manifest;
	private final String name;
	private final String version;

	Library(File file, String dependencyName, String dependencyVersion) throws IOException {
		this.file = file;
		// The jar is closed once its manifest is read. A jar without a manifest leaves it null,
		// ManifestUtils then returns null for both attributes, and the dependency's values are
		// used.
		try (JarFile jar = new JarFile(file)) {
			manifest = jar.getManifest();
		}
		String symbolicName = ManifestUtils.getAttributeValue(manifest, Constants.BUNDLE_SYMBOLICNAME);
		String bundleVersion = ManifestUtils.getAttributeValue(manifest, Constants.BUNDLE_VERSION);
		// Parameters are dropped first, so a symbolic name of com.acme.lib;singleton:=true gives
		// com.acme.lib.
		name = symbolicName == null ? dependencyName : symbolicName;
		version = bundleVersion == null ? dependencyVersion : bundleVersion;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getNamespace() {
		return ManifestUtils.getAttributeValue(manifest, DarUtil.XCP_NAMESPACE);
	}

	public Manifest getManifest() {
		return manifest;
	}

	public File getFile() {
		return file;
	}

	public IArtifactLocator getArtifactLocator() {
		return DarUtil.isXCPManifest(manifest) ? this::getName : null;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Library && file.equals(((Library) other).file);
	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
}
