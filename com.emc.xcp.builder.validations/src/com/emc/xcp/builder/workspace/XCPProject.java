/*
 * Wraps a workspace project and its parsed pom element, and reads name, namespace, version, label
 * and dependencies from the pom on each call. Dependencies resolve to Library jars through either
 * a workspace path or the local Maven repository. The same object acts as artifact manager: it
 * lists every file under the Artifacts folder of this project and, on request, of the projects it
 * references. Equality by workspace project lets ProjectUtils count a project reached by several
 * paths only once.
 */
package com.emc.xcp.builder.workspace;

import static com.emc.xcp.builder.executionenvironment.util.POMUtils.getChild;
import static com.emc.xcp.builder.executionenvironment.util.POMUtils.getChildText;

import com.emc.xcp.artifactmanager.IArtifact;
import com.emc.xcp.artifactmanager.IArtifactManager;
import com.emc.xcp.artifactmanager.IDependencyInfo;
import com.emc.xcp.builder.executionenvironment.util.POMException;
import com.emc.xcp.builder.executionenvironment.util.POMUtils;
import com.emc.xcp.logger.ILogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * An xCP project read from its pom.xml; its artifacts are the files under its Artifacts folder.
 */
class XCPProject implements IXCPProject, IArtifactManager {

	private static final String ARTIFACTS_FOLDER = "Artifacts"; //$NON-NLS-1$

	private final IProject project;
	private final Element pom;

	XCPProject(IProject project, Element pom) {
		this.project = project;
		this.pom = pom;
	}

	public String getProjectName() {
		return project.getName();
	}

	public String getNamespace() {
		return getChildText(getChild(pom, "properties"), "xcp.namespace"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getVersion() {
		return getChildText(pom, "version"); //$NON-NLS-1$
	}

	public String getLabel() {
		String name = getChildText(pom, "name"); //$NON-NLS-1$
		return name == null ? project.getName() : name;
	}

	public IProject toProject() {
		return project;
	}

	public IDependencyInfo[] getAllDependencies() {
		List<IDependencyInfo> dependencies = new ArrayList<IDependencyInfo>();
		// Each call wraps every dependency element in a new Dependency, and getDependency later
		// reads that element back.
		for (Element dependency : POMUtils.getChildren(getChild(pom, "dependencies"), "dependency")) { //$NON-NLS-1$ //$NON-NLS-2$
			dependencies.add(new Dependency(dependency));
		}
		return dependencies.toArray(new IDependencyInfo[0]);
	}

	/**
	 * A local path resolves in the workspace, any other dependency in the local Maven repository.
	 */
	public ILibrary getDependency(IDependencyInfo dependency) throws UnresolvedDependencyException {
		// The cast requires a dependency that came from getAllDependencies of an XCPProject.
		Element element = ((Dependency) dependency).element;
		String version = getChildText(element, "version"); //$NON-NLS-1$
		File jar;
		if (dependency.getLocalPath() != null) {
			// systemPath is treated as a workspace full path. When the workspace cannot give its
			// file-system location, jar stays null and the call ends in the unresolved exception
			// below.
			IPath location = project.getWorkspace().getRoot().getFile(new Path(dependency.getLocalPath())).getLocation();
			jar = location == null ? null : location.toFile();
		} else {
			String repository = System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Maven repository layout. For example, groupId com.acme, artifactId lib and version
			// 1.0 give <repository>/com/acme/lib/1.0/lib-1.0.jar, where the repository is
			// maven.repo.local or else .m2/repository under the user's home.
			jar = new File(repository, getChildText(element, "groupId").replace('.', '/') + '/' + dependency.getName() //$NON-NLS-1$
					+ '/' + version + '/' + dependency.getName() + '-' + version + ".jar"); //$NON-NLS-1$
		}
		try {
			if (jar != null && jar.isFile()) {
				return new Library(jar, dependency.getName(), version);
			}
		} catch (IOException e) {
			// A jar that exists but cannot be opened keeps its IOException as the cause. A missing
			// jar falls through to the exception below, which has no cause.
			throw new UnresolvedDependencyException("Cannot read " + jar, e);
		}
		throw new UnresolvedDependencyException("Unresolved dependency " + dependency.getName() + " of " + getProjectName(), null);
	}

	public IArtifactManager getArtifactManager() {
		return this;
	}

	public List<IArtifact> getAllArtifacts(boolean includeReferences) {
		List<IArtifact> artifacts = new ArrayList<IArtifact>();
		// With references, the list starts with this project, because the walk adds it first, and
		// then has each referenced project once.
		List<IXCPProject> projects = includeReferences ? ProjectUtils.collectAllValidXCPProjects(this, true) : List.of(this);
		for (IXCPProject xcpProject : projects) {
			IFolder folder = xcpProject.toProject().getFolder(ARTIFACTS_FOLDER);
			try {
				if (folder.exists()) {
					// Returning true makes the visitor descend into subfolders, so files at any
					// depth count as artifacts.
					folder.accept(resource -> {
						if (resource instanceof IFile) {
							artifacts.add(new Artifact((IFile) resource));
						}
						return true;
					});
				}
			} catch (CoreException e) {
				// A failing project is logged and skipped, and the artifacts gathered so far are
				// kept, so one unreadable folder does not stop the others.
				ILogger.INSTANCE.error("Cannot read the artifacts of " + xcpProject.getProjectName(), e);
			}
		}
		return artifacts;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof XCPProject && project.equals(((XCPProject) other).project);
	}

	@Override
	public int hashCode() {
		return project.hashCode();
	}

	static class Application extends XCPProject implements IXCPApplicationProject {

		/**
		 * Adds no behaviour: getLabel from the base class satisfies IXCPApplicationProject, and
		 * the type marks a pom with application packaging.
		 */
		Application(IProject project, Element pom) {
			super(project, pom);
		}
	}

	private static class Dependency implements IDependencyInfo {

		private final Element element;

		Dependency(Element element) {
			this.element = element;
		}

		public String getName() {
			return getChildText(element, "artifactId"); //$NON-NLS-1$
		}

		public String getLocalPath() {
			return getChildText(element, "systemPath"); //$NON-NLS-1$
		}

		public boolean isProvided() {
			return "provided".equals(getChildText(element, "scope")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * An artifact file: its name without extension, labelled by the label attribute of its root
	 * element, else by its name.
	 */
	private static class Artifact implements IArtifact {

		private final String name;
		private final String label;

		Artifact(IFile file) {
			// The last segment without its extension, so Artifacts/forms/order.xml gives order.
			name = file.getFullPath().removeFileExtension().lastSegment();
			String attribute = ""; //$NON-NLS-1$
			try (InputStream in = file.getContents()) {
				attribute = POMUtils.parse(in).getAttribute("label"); //$NON-NLS-1$
			} catch (CoreException | IOException | POMException e) {
				// not an XML file: labelled by its name
			}
			// Element.getAttribute gives an empty string when the attribute is absent, and
			// attribute keeps its empty start value when parsing fails, so both cases fall back to
			// the name.
			label = attribute.isEmpty() ? name : attribute;
		}

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}
	}
}
