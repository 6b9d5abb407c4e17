package com.emc.xcp.builder.workspace.util;

import com.emc.xcp.builder.workspace.ILibrary;
import com.emc.xcp.builder.workspace.IXCPProject;
import com.emc.xcp.builder.workspace.ProjectUtils;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public class LibraryUtils {

	/**
	 * A library is local when its jar lies inside a workspace project.
	 */
	public static boolean isLocalLibrary(ILibrary library) {
		return getWorkspaceFile(library) != null;
	}

	/**
	 * The xCP project that holds the library's jar.
	 * 
	 * @throws IllegalArgumentException when no workspace project holds it
	 */
	public static IXCPProject getXcpProject(ILibrary library) {
		IFile file = getWorkspaceFile(library);
		if (file == null) {
			throw new IllegalArgumentException("No workspace project holds " + library.getFile());
		}
		// Can still return null when the holding project has no pom.xml or its pom cannot be read.
		return ProjectUtils.getXcpProject(file.getProject().getName());
	}

	private static IFile getWorkspaceFile(ILibrary library) {
		// getFileForLocation maps a file-system path back to a workspace file; it returns null
		// when no workspace project contains the path.
		return ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(new Path(library.getFile().getAbsolutePath()));
	}
}
