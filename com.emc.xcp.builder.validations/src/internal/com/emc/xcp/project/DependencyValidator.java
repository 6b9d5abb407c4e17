/*
 * Checks an xCP project's dependencies and reports each problem as a diagnostic, keyed by the
 * resource it belongs to. validate skips incremental builds in which neither watched file changed,
 * then takes the application path or the plain project path. Both paths first call
 * collectLibrariesInProjectDependencyTree, which walks the dependency graph and fills a map from
 * symbolic name to version. validateLibraryDependencies then checks each library's Require-Bundle
 * entries against that map. Applications are checked for undeclared transitive libraries and
 * namespace length. Plain projects are checked for duplicate names, namespaces, versions and
 * paths, and for where their local libraries come from.
 */
package internal.com.emc.xcp.project;

import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.artifactmanager.IDependencyInfo;
import com.emc.xcp.artifactmanager.internal.runtime.DarUtil;
import com.emc.xcp.builder.model.validator.DiagnosticChain;
import com.emc.xcp.builder.validator.library.ILibraryValidator;
import com.emc.xcp.builder.validator.library.LibraryDiagnostic;
import com.emc.xcp.builder.validator.project.ResourceProjectValidator;
import com.emc.xcp.builder.workspace.ILibrary;
import com.emc.xcp.builder.workspace.IXCPApplicationProject;
import com.emc.xcp.builder.workspace.IXCPProject;
import com.emc.xcp.builder.workspace.ProjectException;
import com.emc.xcp.builder.workspace.ProjectUtils;
import com.emc.xcp.builder.workspace.UnresolvedDependencyException;
import com.emc.xcp.builder.workspace.util.LibraryUtils;
import com.emc.xcp.logger.ILogger;
import com.emc.xcp.util.ManifestUtils;
import com.emc.xcp.util.StringUtils;

import internal.com.emc.xcp.library.validation.LibraryValidationUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.osgi.framework.VersionRange;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * Validate the dependency for XCP Application/XCP Project
 * 
  */
public class DependencyValidator extends ResourceProjectValidator {
    
    /**
     * The output log of the runapp task, watched for incremental builds.
     */
    private static final String RUNAPP_LOG = "runapp.log";
    
    // Define a regular expression to parse the require-bundle to extract the bundle symbolic name
    // e.g: com.emc.xcp.builder.model;bundle-version="1.0.0"
    private static final String REQUIRED_BUNDLE_PATTERN = "(.*);bundle-version=\\\"(.*)\\\"";

    /**
     * Chooses which declared dependencies the tree walk keeps: LOCAL keeps those with a local
     * path, NON_LOCAL those without one, and ALL keeps both. Both callers here pass ALL.
     */
    private static enum LibraryType {
        LOCAL, NON_LOCAL, ALL
    }

    /**
     * Every message key used for a diagnostic in this class, such as "NO_ERROR", is looked up in
     * this bundle. It is loaded once, when the class is initialised.
     */
    public final static ResourceBundle metaModelBundle = ResourceBundle.getBundle("MetaModelMessageBundle");

    private static final String POM_FILE_NAME = "pom.xml";

    public Map<IResource, DiagnosticChain> validate(IProject project, BuildContext buildContext) {
        // shouldValidate adds to this list the name of each watched file that has a change.
        List<String> resourceNames = new ArrayList<String>();
        // One entry per resource. The first diagnostic for a resource becomes the chain, and later
        // diagnostics for it are added to that chain.
        Map<IResource, DiagnosticChain> map = new HashMap<IResource, DiagnosticChain>();

        // On incremental builds, only validate when a watched file has changed
        if(buildContext.isIncremental() && !shouldValidate(buildContext, resourceNames)) {
            // An unchanged incremental build returns an empty map with no NO_ERROR marker. A full
            // build always goes on to validate.
            return map;
        }
        IXCPProject xcpProject = ProjectUtils.getXcpProject(project.getName());
        if(xcpProject == null) {
            // A project name that does not resolve to an xCP project also gets an empty map and no
            // OK diagnostic.
            return map;
        }
        if(xcpProject instanceof IXCPApplicationProject) {
            validateXCPApplication((IXCPApplicationProject) xcpProject, map);
        } else {
            // Validate Project
            validateXCPProject(xcpProject, map);
        }
        // Warnings also make the map non-empty, so NO_ERROR is added only when nothing at all was
        // reported, including by the library validators.
        if(map.isEmpty()) {
            // No Error found for the project
            addProjectDiagnostic(map, xcpProject.toProject(), metaModelBundle, "NO_ERROR",
                                 IStatus.OK);
        }

        return map;
    }

    /**
     * Validate for xCP Application
     * 
     * @param xcpAppProject
     * @param map
     */
    private void validateXCPApplication(final IXCPApplicationProject xcpAppProject,
                                        final Map<IResource, DiagnosticChain> map) {
        // Every diagnostic in this method is attached to the application's project resource, not
        // to a single file.
        IResource resource = xcpAppProject.toProject();
        try {
            // Validate xCP Application dependency.
            Set<ILibrary> immediateLibrariesInApplication = new HashSet<ILibrary>();
            Map<String, Version> allXCPLibraries = new HashMap<String, Version>();
            // Only this top-level call receives the immediate set, because nested calls pass null.
            // The set therefore holds just the libraries the application declares itself. Passing
            // true skips provided dependencies.
            Set<ILibrary> allLibrariesInApplicationDependencyTree = collectLibrariesInProjectDependencyTree(xcpAppProject,
                                                                                                            allXCPLibraries,
                                                                                                            immediateLibrariesInApplication,
                                                                                                            LibraryType.ALL,
                                                                                                            true,
                                                                                                            new HashSet<IXCPProject>());
            for (ILibrary library : allLibrariesInApplicationDependencyTree) {
                // A library reached only through a referenced project is an error. For example, if
                // the application depends on project P and P depends on library L, then L is in
                // the tree but not in the immediate set, so MISSING_DEPLOYMENT_LIBRARY_REQUIREMENT
                // is reported for L.
                if (!immediateLibrariesInApplication.contains(library)) {
                    // Log Error
                    addProjectDiagnostic(map,
                                         resource,
                                         metaModelBundle,
                                         "MISSING_DEPLOYMENT_LIBRARY_REQUIREMENT",
                                         IStatus.ERROR,
                                         xcpAppProject.getLabel(),
                                         library.getName(),
                                         library.getVersion());
                }
                Manifest manifest = library.getManifest();
                // The limit is 7 characters: a namespace such as "abcdefgh", which has 8, is
                // reported, and the 7 is passed to the message as its last argument.
                if (DarUtil.isXCPManifest(manifest) && library.getNamespace().length() > 7) {
                    // Log Error
                    addProjectDiagnostic(map, resource, metaModelBundle,
                                         "XCP_LIBRARY_NAMESPACE_LENGTH", IStatus.ERROR,
                                         xcpAppProject.getLabel(), library.getNamespace(),
                                         library.getName(), 7);
                }
                // Validate the dependencies of xCP libraries
                if (DarUtil.isXCPManifest(manifest)) {
                    // Only libraries with an xCP manifest get the Require-Bundle check. Their
                    // symbolic names are also the only ones entered in allXCPLibraries.
                    validateLibraryDependencies(map, resource, allXCPLibraries, library);
                }
            }
        } catch (ProjectException pe) {
            // A ProjectException is only logged. If the tree walk fails before any diagnostic is
            // added, the map stays empty and validate then adds NO_ERROR.
            ILogger.INSTANCE.error(NLS.bind("Failed to validate xCP Application dependency for {0}",
                                            xcpAppProject.getProjectName()), pe);
        }
    }

    /**
     * First resolves each Require-Bundle entry against the versions collected by the tree walk.
     * Then, if the library belongs to the project being validated, it runs every registered
     * library validator on it.
     */
    private void validateLibraryDependencies(final Map<IResource, DiagnosticChain> map,
                                             IResource resource,
                                             Map<String, Version> allXCPLibraries,
                                             ILibrary library) {
        Manifest manifest = library.getManifest();

        // Verify all required bundles are met.
        List<String> requiredBundles = ManifestUtils.getAttributeValues(manifest, "Require-Bundle");
        for (String requiredBundle : requiredBundles) {
            // Group 1 is everything before the quoted bundle-version, and group 2 is the quoted
            // text. For example, com.a.b;bundle-version="1.0.0" gives the name "com.a.b" and the
            // version "1.0.0". An entry without a quoted bundle-version keeps the whole entry as
            // its name.
            Pattern bundlePattern = Pattern.compile(REQUIRED_BUNDLE_PATTERN);
            Matcher matcher = bundlePattern.matcher(requiredBundle);
            String requiredBundleSN = requiredBundle;
            // As a range, "0.0.0" means "at least 0.0.0". An entry with no version therefore only
            // needs its bundle to be present.
            String requiredBundleVersion = "0.0.0"; // default bundle version for requiring bundle
            if (matcher.find()) {
                requiredBundleSN = matcher.group(1);
                requiredBundleVersion = matcher.group(2);
            }
            if (!allXCPLibraries.containsKey(requiredBundleSN)) {
                // Log Error
                addProjectDiagnostic(map, resource, metaModelBundle,
                                     "MISSING_LIBRARY_DEPENDENCIES", IStatus.ERROR,
                                     library.getName(), requiredBundleSN,
                                     requiredBundleVersion);
                // A missing bundle gets one error, and the version check is skipped for it.
                continue;
            }
            // This is the Bundle-Version recorded during the tree walk. When two libraries share a
            // symbolic name, the one put last is the one compared.
            Version availableVersion = allXCPLibraries.get(requiredBundleSN);
            // A plain version is only a lower bound: a required 1.0.0 is met by 1.0.0 or 2.0.0. A
            // range such as [1.0.0,2.0.0) also bounds it from above.
            if (!VersionRange.valueOf(requiredBundleVersion).includes(availableVersion)) {
                // Log Error
                addProjectDiagnostic(map, resource, metaModelBundle,
                                     "MISSING_LIBRARY_DEPENDENCIES", IStatus.ERROR,
                                     library.getName(), requiredBundleSN,
                                     requiredBundleVersion);
            }
        }

        // Validate the manifest and jar of the library from xCP Project.
        IXCPProject containingProject = LibraryUtils.isLocalLibrary(library) ? LibraryUtils.getXcpProject(library) : null;
        // Content checks run only for a local library whose containing project is the resource
        // being validated. Each library's content problems are therefore reported on its own
        // project only.
        if (containingProject != null && resource.equals(containingProject.toProject())) {
            // The root only gathers the validators' output. Only its children are copied into the
            // map, so the OK root itself is never reported.
            LibraryDiagnostic rootDiagnostic = createRootDiagnostic();
            Map<Object, Object> context = new HashMap<Object, Object>();
            IArtifactLocator artifactLocator = library.getArtifactLocator();
            // The locator is handed to the validators through the context, keyed by the
            // IArtifactLocator class name.
            context.put(IArtifactLocator.class.getName(), artifactLocator);
            try {
                List<ILibraryValidator> libraryValidators = LibraryValidationUtils.getLibraryValidators();
                for (ILibraryValidator libValidator : libraryValidators) {
                    // Each validator adds its findings as children of the shared root, in the
                    // order the validators are returned.
                    libValidator.validate(library, rootDiagnostic, context);
                }
                // Flush all diagnostics into Map.
                for (LibraryDiagnostic libraryDiagnostic : rootDiagnostic.getChildren()) {
                    addDiagnostic(map, resource, libraryDiagnostic);
                }
            } catch (CoreException e) {
                // The flush loop comes after all validators, so a CoreException drops every
                // diagnostic gathered for this library, not only the failing one.
                ILogger.INSTANCE.error("Problem accessing Dependency Validators. ", e);
            }
        }
    }

    /**
     * Create a Libray diagnostic as a root node.
     * 
     */
    private LibraryDiagnostic createRootDiagnostic() {
        return new LibraryDiagnostic.Builder().setMessageConstant("root").setResourceBundle(metaModelBundle).setSeverity(IStatus.OK).build();
    }

    /**
     * Add Diagnostic
     * 
     * @param map The Map to contain Diagnostic.
     * @param resource The Resource related to Diagnostic.
     * @param diagnostic The Diagnostic which will be added into map.
     */
    private void addDiagnostic(Map<IResource, DiagnosticChain> map, final IResource resource,
                               final LibraryDiagnostic diagnostic) {
        // The first LibraryDiagnostic for a resource is stored as the chain itself, and later
        // diagnostics are added to it.
        if (!map.containsKey(resource)) {
            map.put(resource, diagnostic);
        } else {
            DiagnosticChain diagnosticChain = map.get(resource);
            diagnosticChain.add(diagnostic);
        }
    }

    /**
     * Collect all libraries in the dependency tree of a xCPProject instance
     * 
     * @param xcpProject The xCPProject to analyze.
     * @param allXCPLibraries Reference to all libraries contained in the project dependency tree.
     *            The key is symbolic name of a xCP Library, the value is version.
     * @param immediateLibraries Reference to the immediate libraries of the project, this will be
     *            null when collecting from referenced projects
     * @param libraryType The libraryType of the library
     * @param excludeProvided True if the provided dependencies will be excluded as dependent
     *            library
     * @param visitedProjects The projects already walked, which are not walked again
     * @return All libraries of the dependency tree in the param xcpProject.
     */
    private Set<ILibrary> collectLibrariesInProjectDependencyTree(final IXCPProject xcpProject,
                                                               Map<String, Version> allXCPLibraries,
                                                               Set<ILibrary> immediateLibraries,
                                                               LibraryType libraryType,
                                                               boolean excludeProvided,
                                                               Set<IXCPProject> visitedProjects) throws ProjectException {
        // Walks the declared dependencies depth first. A dependency that names an xCP project in
        // the workspace is replaced by that project's own dependencies, and the project itself is
        // not added as a library. Each project is walked once, so a reference cycle ends.
        Set<ILibrary> librariesInProjectDependencyTree = new HashSet<ILibrary>();
        // visitedProjects is shared by every nested call, so each project is expanded once per
        // walk. For example, with A depending on B and B on A, the second visit to A returns an
        // empty set.
        if (!visitedProjects.add(xcpProject)) {
            return librariesInProjectDependencyTree;
        }
        IDependencyInfo[] dependencyInfos = xcpProject.getAllDependencies();
        for (IDependencyInfo dependencyInfo : dependencyInfos) {
            // Check is this an Eclipse Xcp Project in dependency
            IXCPProject refXcpProject = ProjectUtils.getXcpProject(dependencyInfo.getName());
            if (refXcpProject != null) {
                librariesInProjectDependencyTree.addAll(collectLibrariesInProjectDependencyTree(refXcpProject,
                                                                                                allXCPLibraries,
                                                                                                null,
                                                                                                libraryType,
                                                                                                excludeProvided,
                                                                                                visitedProjects));
                continue;
            } else if (!((LibraryType.LOCAL.equals(libraryType) || LibraryType.ALL.equals(libraryType)) && (dependencyInfo.getLocalPath() != null)
                    || ((LibraryType.NON_LOCAL.equals(libraryType) || LibraryType.ALL.equals(libraryType)) && (dependencyInfo.getLocalPath() == null)))
                    || excludeProvided && dependencyInfo.isProvided()) {
                // Ignore the dependency if it does not meet the requirements.
                continue;
            }
            // Check if xCPLibraryDependency is resolved
            try {
                // A null result and an unresolved dependency are both skipped without a
                // diagnostic. The library then also stays out of allXCPLibraries.
                ILibrary theLibrary = xcpProject.getDependency(dependencyInfo);
                if (theLibrary != null) {
                    if (immediateLibraries != null) {
                        immediateLibraries.add(theLibrary);
                    }
                    librariesInProjectDependencyTree.add(theLibrary);
                    Manifest mf = theLibrary.getManifest();
                    if (DarUtil.isXCPManifest(mf)) {
                        String version = ManifestUtils.getAttributeValue(mf,
                                                                         Constants.BUNDLE_VERSION);
                        // The key is the raw Bundle-SymbolicName value, and a later library with
                        // the same key overwrites the earlier version.
                        allXCPLibraries.put(ManifestUtils.getAttributeValue(mf,
                                                                            Constants.BUNDLE_SYMBOLICNAME),
                                            Version.parseVersion(version));
                    }
                }
            } catch (UnresolvedDependencyException e) {
                // Unresolved dependencies are ignored here.
            }
        }
        return librariesInProjectDependencyTree;
    }

    /**
     * Validate the referenced projects and libraries of a xCP Project
     * 
     * @param xcpProject
     * @param map
     */
    private void validateXCPProject(IXCPProject xcpProject,
                                    final Map<IResource, DiagnosticChain> map) {
        // Every diagnostic here is reported on the validated project. xCPNames and xCPNamespaces
        // are shared by projects and libraries, so a library that reuses a referenced project's
        // name is reported as a duplicate library name.
        IResource resource = xcpProject.toProject();
        try {
            // Validate all available libraries for a xCP Project
            Set<String> xCPNames = new HashSet<String>();
            Set<String> xCPNamespaces = new HashSet<String>();
            Map<String, String> projectNamespaceAndNameToVersionMap = new HashMap<String, String>();
            Map<String, String> libraryNamespaceAndNameToVersionMap = new HashMap<String, String>();
            Map<String, IPath> libraryNamespaceAndNameToPathMap = new HashMap<String, IPath>();
            Map<String, Version> allXCPLibraries = new HashMap<String, Version>();

            // All Xcp library and referenced Xcp projects in a project's dependency hierarchy
            Set<ILibrary> allLibrariesInProjectDependencyTree = collectLibrariesInProjectDependencyTree(xcpProject,
                                                                                                     allXCPLibraries,
                                                                                                     null,
                                                                                                     LibraryType.ALL,
                                                                                                     false,
                                                                                                     new HashSet<IXCPProject>());
            // This list drives the project duplicate checks. It also decides whether a local
            // library's containing project belongs to the hierarchy.
            List<IXCPProject> allXcpProjectInProjectDependencyTree = ProjectUtils.collectAllValidXCPProjects(xcpProject, true);

            // Validate all referenced xCP Projects
            for (IXCPProject theXCPProject : allXcpProjectInProjectDependencyTree) {
                String namespace = theXCPProject.getNamespace();
                String name = theXCPProject.getProjectName();
                String version = theXCPProject.getVersion();
                // The key joins namespace and name with ";". For example, namespace "abc" and name
                // "orders" give "abc;orders".
                String key = new StringBuilder().append(namespace).append(";").append(name).toString();
                // The first project with a name claims it, and each later project with the same
                // name is reported once. For example, two projects both named "orders" produce one
                // DUPLICATE_PROJECT_NAME.
                if (!xCPNames.contains(name)) {
                    xCPNames.add(name);
                } else {
                    // Log Error
                    addProjectDiagnostic(map,
                                         resource,
                                         metaModelBundle,
                                         "DUPLICATE_PROJECT_NAME",
                                         IStatus.ERROR, name);
                }
                if (!xCPNamespaces.contains(namespace)) {
                    xCPNamespaces.add(namespace);
                } else {
                    // Log Error
                    addProjectDiagnostic(map,
                                         resource,
                                         metaModelBundle,
                                         "DUPLICATE_PROJECT_NAMESPACE",
                                         IStatus.ERROR, namespace);
                }
                if (!projectNamespaceAndNameToVersionMap.containsKey(key)) {
                    projectNamespaceAndNameToVersionMap.put(key, version);
                } else {
                    // A repeated key also repeats the name, so the duplicate-name error has
                    // already been reported. This warning is added only when the two versions
                    // differ.
                    if (!StringUtils.isEqual(version,
                                             projectNamespaceAndNameToVersionMap.get(key))) {
                        // Log Warning
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "AMBIGUOUS_VERSION_DEPLOYMENT_PROJECT_REQUIREMENT",
                                             IStatus.WARNING, name, version,
                                             projectNamespaceAndNameToVersionMap.get(key));
                    }
                }
            }
            // End all referenced xCP Projects
            for (ILibrary library : allLibrariesInProjectDependencyTree) {
                String namespace = library.getNamespace();
                String name = library.getName();
                String version = library.getVersion();
                // The absolute file path is compared later to find the same library taken from two
                // different locations.
                IPath path = new Path(library.getFile().getAbsolutePath());
                String key = new StringBuilder().append(namespace).append(";").append(name).toString();
                if (LibraryUtils.isLocalLibrary(library)) {
                    // Messages show a local library as "namespace.name", for example "abc.util".
                    String libraryRepresentation = new StringBuilder().append(namespace).append(".").append(name).toString();
                    try {
                        IXCPProject containingProject = LibraryUtils.getXcpProject(library);
                        if (containingProject != null) {
                            // A library that lives in another application may not be used. A
                            // library that lives in a plain project must come from a project in
                            // this dependency hierarchy.
                            if (ProjectUtils.isXcpApplication(containingProject.toProject())
                                    && !containingProject.equals(xcpProject)) {
                                addProjectDiagnostic(map,
                                                     resource,
                                                     metaModelBundle,
                                                     "APP_LIBRARY_DEPENDENCY_VIOLATION",
                                                     IStatus.ERROR,
                                                     xcpProject.getProjectName(),
                                                     libraryRepresentation);
                            } else {
                                // Validate that the containing project is part of the project dependency hierarchy
                                if (!allXcpProjectInProjectDependencyTree.contains(containingProject)) {
                                    ILogger.INSTANCE.debug("Containing project is not in the dependency hierarchy");
                                    addProjectDiagnostic(map,
                                                         resource,
                                                         metaModelBundle,
                                                         "INVALID_DEPENDENCY",
                                                         IStatus.ERROR,
                                                         xcpProject.getProjectName(),
                                                         containingProject.getProjectName(),
                                                         libraryRepresentation);
                                }
                            }
                        }
                    } catch (IllegalArgumentException iae) {
                        // Log Error Message
                        // Containing Project not found
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "APP_LIBRARY_DEPENDENCY_VIOLATION",
                                             IStatus.ERROR,
                                             xcpProject.getProjectName(),
                                             libraryRepresentation);
                    } catch (CoreException e) {
                        // Log Error Message
                        // Unable to locate containing project
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "APP_LIBRARY_DEPENDENCY_VIOLATION",
                                             IStatus.ERROR,
                                             xcpProject.getProjectName(),
                                             libraryRepresentation);
                    }
                }
                // Name, namespace and dependency checks only apply to libraries with an artifact locator
                if(library.getArtifactLocator() != null){
                    if (!xCPNames.contains(name)) {
                        xCPNames.add(name);
                    } else {
                        // Log Error
                        addProjectDiagnostic(map, resource, metaModelBundle,
                                             "DUPLICATE_LIBRARY_NAME", IStatus.ERROR, name);
                    }
                    if (!xCPNamespaces.contains(namespace)) {
                        xCPNamespaces.add(namespace);
                    } else {
                        // Log Error
                        addProjectDiagnostic(map, resource, metaModelBundle,
                                             "DUPLICATE_LIBRARY_NAMESPACE", IStatus.ERROR,
                                             namespace);
                    }
                    // Validate library dependencies
                    validateLibraryDependencies(map, resource, allXCPLibraries, library);
                }

                // A library that has the same namespace and name as a project in the tree, but a
                // different version, is a warning. Matching versions add nothing.
                if (projectNamespaceAndNameToVersionMap.containsKey(key)) {
                    if (!StringUtils.isEqual(version,
                                             projectNamespaceAndNameToVersionMap.get(key))) {
                        // Log Warning
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "AMBIGUOUS_VERSION_DEPLOYMENT_PROJECT_LIBRARY_REQUIREMENT",
                                             IStatus.WARNING, name, version,
                                             projectNamespaceAndNameToVersionMap.get(key));
                    }
                }
                // The libraries come from a HashSet, so which duplicate is seen first, and so the
                // order of the two versions in a message, is not fixed.
                if (!libraryNamespaceAndNameToVersionMap.containsKey(key)) {
                    libraryNamespaceAndNameToVersionMap.put(key, version);
                    libraryNamespaceAndNameToPathMap.put(key, path);
                } else {
                    if (!StringUtils.isEqual(version,
                                             libraryNamespaceAndNameToVersionMap.get(key))) {
                        // Log Warning
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "AMBIGUOUS_VERSION_DEPLOYMENT_LIBRARY_REQUIREMENT",
                                             IStatus.WARNING, name, version,
                                             libraryNamespaceAndNameToVersionMap.get(key));
                        // A version mismatch is reported once, and the path comparison is skipped
                        // for that library.
                        continue;
                    }
                    // Same version but a different file is a warning. For example, abc;util 1.0
                    // found at two different paths gives
                    // DUPLICATE_DEPLOYMENT_LOCAL_LIBRARY_REQUIREMENT.
                    if (!path.equals(libraryNamespaceAndNameToPathMap.get(key))) {
                        addProjectDiagnostic(map,
                                             resource,
                                             metaModelBundle,
                                             "DUPLICATE_DEPLOYMENT_LOCAL_LIBRARY_REQUIREMENT",
                                             IStatus.WARNING, name,
                                             path.toOSString(),
                                             libraryNamespaceAndNameToPathMap.get(key).toOSString());
                    }
                }
            } // End all libraries
        } catch (ProjectException pe) {
            // The failure is only logged. Diagnostics added before the exception stay in the map.
            ILogger.INSTANCE.error(NLS.bind("Failed to validate xCP Application dependency for {0}",
                                            xcpProject.getProjectName()), pe);
        }
    }

    private boolean shouldValidate(BuildContext buildContext,
                                   List<String> watchedDeltaFileNames) {
        boolean shouldValidate = false;
        List<String> watchFileNames = getWatchedFileNames();
        // Every watched name is checked, without stopping at the first change, so the list gets
        // every changed watched file. hasDelta takes each name as a relative path.
        for (String fileName : watchFileNames) {
            if (buildContext.hasDelta(fileName)) {
                watchedDeltaFileNames.add(fileName);
                shouldValidate = true;
            }
        }
        return shouldValidate;
    }

    /**
     * Get all watch names for incremental build.
     * 
     * @return the watched file names
     */
    private List<String> getWatchedFileNames() {
        // Returns a new fixed-size list on each call. Each name is checked as a path relative to
        // the build context.
        return Arrays.asList(POM_FILE_NAME, RUNAPP_LOG);
    }
}
