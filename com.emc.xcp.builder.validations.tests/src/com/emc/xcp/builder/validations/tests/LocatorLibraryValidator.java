package com.emc.xcp.builder.validations.tests;

import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.builder.validator.library.ILibraryValidator;
import com.emc.xcp.builder.validator.library.LibraryDiagnostic;
import com.emc.xcp.builder.workspace.ILibrary;

import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IStatus;

/**
 * The library validator that this fragment contributes: it reports whether the context holds the
 * artifact locator of the library.
 */
public class LocatorLibraryValidator implements ILibraryValidator {

	public void validate(ILibrary library, LibraryDiagnostic rootDiagnostic, Map<Object, Object> context) {
		// The locator is kept in the context under the class name of IArtifactLocator; a missing
		// entry gives ERROR.
		IArtifactLocator locator = (IArtifactLocator) context.get(IArtifactLocator.class.getName());
		// The library is located only when its name equals the locator name exactly.
		boolean located = locator != null && library.getName().equals(locator.getName());
		rootDiagnostic.getChildren().add(new LibraryDiagnostic.Builder()
				.setMessageConstant(located ? "LIBRARY_LOCATED" : "LIBRARY_NOT_LOCATED") //$NON-NLS-1$ //$NON-NLS-2$
				.setResourceBundle(ResourceBundle.getBundle("LocatorLibraryValidator")) //$NON-NLS-1$
				.setSeverity(located ? IStatus.OK : IStatus.ERROR).build());
	}
}
