package internal.com.emc.xcp.library.validation;

import com.emc.xcp.builder.validator.library.ILibraryValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

public class LibraryValidationUtils {
	
	private static final String LIB_VALIDATOR_EXTENSION_POINT_ID = "com.emc.xcp.builder.validations.libraryValidators"; //$NON-NLS-1$
	private static List<ILibraryValidator> libraryValidators;

	/**
	 * Validators are created once, on first call, and cached in a static list without
	 * synchronization; a contributor whose class cannot be instantiated makes
	 * createExecutableExtension throw CoreException, and the list is cached only once it is whole,
	 * so a later call tries again.
	 */
	public static List<ILibraryValidator> getLibraryValidators() throws CoreException {
		if (libraryValidators == null) {
			List<ILibraryValidator> validators = new ArrayList<ILibraryValidator>();
			final IConfigurationElement allContributors[] = LibraryValidationUtils
					.getAllExtensions(LIB_VALIDATOR_EXTENSION_POINT_ID);
			for (final IConfigurationElement aContributor : allContributors) {
				validators.add((ILibraryValidator) aContributor.createExecutableExtension("class")); //$NON-NLS-1$
			}
			libraryValidators = validators;
			return Collections.unmodifiableList(libraryValidators); // unmodifiable
		}
		return Collections.unmodifiableList(libraryValidators);
	}
	
	/**
	 * Returns every configuration element contributed to the given extension point, in registry
	 * order.
	 */
	public static IConfigurationElement[] getAllExtensions(final String extensionPointID) {
		 final IExtensionRegistry registry = Platform.getExtensionRegistry();
		 final IExtensionPoint extensionPoint = registry.getExtensionPoint(extensionPointID);
		 return extensionPoint.getConfigurationElements();
	}

}
