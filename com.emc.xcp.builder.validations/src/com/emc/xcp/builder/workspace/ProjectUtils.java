/*
 * Finds xCP projects in the workspace by reading the pom.xml at a project's root. It picks the
 * application variant when the packaging is xcp-application, and follows dependencies to gather
 * every xCP project they reference. A dependency counts as a project reference when its artifactId
 * names a workspace project that has a pom. A pom that cannot be read is logged and gives null in
 * getXcpProject, but isXcpApplication passes the CoreException to its caller.
 */
package com.emc.xcp.builder.workspace;

import com.emc.xcp.artifactmanager.IDependencyInfo;
import com.emc.xcp.builder.executionenvironment.util.POMException;
import com.emc.xcp.builder.executionenvironment.util.POMUtils;
import com.emc.xcp.logger.ILogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class ProjectUtils {

	private static final String POM_FILE_NAME = "pom.xml"; //$NON-NLS-1$

	private static final String APPLICATION_PACKAGING = "xcp-application"; //$NON-NLS-1$

	/**
	 * The xCP project of an open workspace project with a pom.xml at its root; null for any other
	 * name, or when its pom cannot be read.
	 */
	public static IXCPProject getXcpProject(String projectName) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		if (!project.getFile(POM_FILE_NAME).exists()) {
			return null;
		}
		try {
			Element pom = readPom(project);
			return isApplication(pom) ? new XCPProject.Application(project, pom) : new XCPProject(project, pom);
		} catch (CoreException e) {
			ILogger.INSTANCE.error(e.getMessage(), e);
			return null;
		}
	}

	public static boolean isXcpApplication(IProject project) throws CoreException {
		return isApplication(readPom(project));
	}

	/**
	 * The given project, when includeSelf is true, and every xCP project that it references,
	 * directly or through others, each once.
	 */
	public static List<IXCPProject> collectAllValidXCPProjects(IXCPProject xcpProject, boolean includeSelf) {
		Set<IXCPProject> projects = new LinkedHashSet<IXCPProject>();
		collectReferencedProjects(xcpProject, projects);
		if (!includeSelf) {
			projects.remove(xcpProject);
		}
		return new ArrayList<IXCPProject>(projects);
	}

	private static void collectReferencedProjects(IXCPProject xcpProject, Set<IXCPProject> projects) {
		// add returns false for a project already gathered, which stops the walk on shared or
		// cyclic references. For example, if A depends on B and B depends on A, the walk gives [A,
		// B], or [B] when self is excluded. This depends on XCPProject equality by workspace
		// project.
		if (projects.add(xcpProject)) {
			for (IDependencyInfo dependency : xcpProject.getAllDependencies()) {
				IXCPProject referenced = getXcpProject(dependency.getName());
				if (referenced != null) {
					collectReferencedProjects(referenced, projects);
				}
			}
		}
	}

	private static boolean isApplication(Element pom) {
		return APPLICATION_PACKAGING.equals(POMUtils.getChildText(pom, "packaging")); //$NON-NLS-1$
	}

	private static Element readPom(IProject project) throws CoreException {
		try (InputStream in = project.getFile(POM_FILE_NAME).getContents()) {
			return POMUtils.parse(in);
		} catch (IOException | POMException e) {
			// IO and parse failures are wrapped, so callers handle a single exception type. A
			// CoreException from getContents passes through unwrapped.
			throw new CoreException(Status.error("Cannot read the pom.xml of " + project.getName(), e));
		}
	}
}
