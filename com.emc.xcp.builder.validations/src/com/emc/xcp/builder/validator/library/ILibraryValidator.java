package com.emc.xcp.builder.validator.library;

import com.emc.xcp.builder.workspace.ILibrary;

import java.util.Map;

import org.eclipse.core.runtime.CoreException;

/**
 * Contributed to the extension point libraryValidators: checks a local xCP library of the project
 * being validated and adds its diagnostics to the children of the root diagnostic. The context
 * holds the library's artifact locator under the name of IArtifactLocator.
 */
public interface ILibraryValidator {

	/**
	 * Findings are added to rootDiagnostic.getChildren(), which is the live list of the root.
	 */
	void validate(ILibrary library, LibraryDiagnostic rootDiagnostic, Map<Object, Object> context)
			throws CoreException;
}
