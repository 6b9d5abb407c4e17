package com.emc.xcp.artifactmanager.internal.runtime;

import com.emc.xcp.util.ManifestUtils;

import java.util.jar.Manifest;

public class DarUtil {

	/**
	 * The library's namespace is the value of this header; without it the manifest isn't an xCP
	 * library.
	 */
	public static final String XCP_NAMESPACE = "XCP-Namespace"; //$NON-NLS-1$

	/**
	 * A manifest is the one of an xCP library when it has the XCP-Namespace header.
	 */
	public static boolean isXCPManifest(Manifest manifest) {
		return ManifestUtils.getAttributeValue(manifest, XCP_NAMESPACE) != null;
	}
}
