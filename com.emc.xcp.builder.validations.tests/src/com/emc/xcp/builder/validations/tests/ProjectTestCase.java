package com.emc.xcp.builder.validations.tests;

import com.emc.xcp.builder.model.validator.DiagnosticChain;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.junit.After;

/**
 * Makes the workspace projects of a test, and deletes them after it.
 */
public abstract class ProjectTestCase {

	/**
	 * All tests share the one workspace root, so project names must not collide within a test.
	 */
	protected final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

	@After
	public void deleteProjects() throws CoreException {
		// Deletes every project with its content, so the next test can create the same names
		// again.
		for (IProject project : root.getProjects()) {
			project.delete(true, true, null);
		}
	}

	/**
	 * An open project holding the given files, as pairs of a path and its content (a String or the
	 * bytes of a jar).
	 */
	protected IProject project(String name, Object... files) throws CoreException {
		IProject project = root.getProject(name);
		// create fails when the project already exists, which is why projects are deleted after
		// each test.
		project.create(null);
		project.open(null);
		// Files come in path and content pairs; an odd count runs past the array end.
		for (int i = 0; i < files.length; i += 2) {
			IFile file = project.getFile((String) files[i]);
			createFolders(file.getParent());
			byte[] content = files[i + 1] instanceof byte[] ? (byte[]) files[i + 1]
					: ((String) files[i + 1]).getBytes(StandardCharsets.UTF_8);
			file.create(new ByteArrayInputStream(content), true, null);
		}
		return project;
	}

	/**
	 * Creates missing parents first; the project always exists, so only folders reach the cast.
	 */
	private static void createFolders(IContainer container) throws CoreException {
		if (!container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}

	/**
	 * The version is always 1.0.0, which is the project version the validators see.
	 */
	protected static String pom(String packaging, String namespace, String... dependencies) {
		return "<project><version>1.0.0</version><packaging>" + packaging + "</packaging><properties><xcp.namespace>"
				+ namespace + "</xcp.namespace></properties><dependencies>" + String.join("", dependencies)
				+ "</dependencies></project>";
	}

	/**
	 * A dependency of group test at version 1.0.0, with the given workspace path or none.
	 */
	protected static String dependency(String name, String systemPath) {
		// A null systemPath leaves out the element, making a dependency on the Maven repository.
		return "<dependency><groupId>test</groupId><artifactId>" + name + "</artifactId><version>1.0.0</version>"
				+ (systemPath == null ? "" : "<systemPath>" + systemPath + "</systemPath>") + "</dependency>";
	}

	/**
	 * An empty jar whose manifest has the given headers, as pairs of a name and a value.
	 */
	protected static byte[] jar(String... headers) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		for (int i = 0; i < headers.length; i += 2) {
			manifest.getMainAttributes().putValue(headers[i], headers[i + 1]);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing writes just the manifest, so the jar has no other entries.
		new JarOutputStream(out, manifest).close();
		return out.toByteArray();
	}

	/**
	 * Every diagnostic of the map, chains included, as its severity and message, sorted.
	 */
	protected static List<String> messages(Map<IResource, DiagnosticChain> map) {
		List<String> messages = new ArrayList<String>();
		for (DiagnosticChain head : map.values()) {
			// Copied so that putting the head first leaves the diagnostic's own chain as it was.
			List<DiagnosticChain> chain = new ArrayList<DiagnosticChain>(head.getChain());
			chain.add(0, head);
			for (DiagnosticChain diagnostic : chain) {
				messages.add(diagnostic.getSeverity() + " " + diagnostic.getMessage());
			}
		}
		// Sorting makes the result independent of map order; the leading severity digit puts 0
		// before 2 before 4.
		Collections.sort(messages);
		return messages;
	}
}
