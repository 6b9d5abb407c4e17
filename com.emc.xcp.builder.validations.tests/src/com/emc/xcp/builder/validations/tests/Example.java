/*
 * Links every folder argument to a workspace project, opening and refreshing all of them before
 * any validator runs. Each project is then validated by the three validators with a full build
 * context, and every diagnostic head is printed before its chain. After that, the provider prints
 * the project's context tree and resolves one selection of each kind. The workspace is saved
 * before the application exits.
 */
package com.emc.xcp.builder.validations.tests;

import com.emc.xcp.artifact.application.context.ApplicationContextProvider;
import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.builder.context.CompositeNode;
import com.emc.xcp.builder.context.ContextNode;
import com.emc.xcp.builder.model.validator.DiagnosticChain;
import com.emc.xcp.builder.validator.project.ResourceProjectValidator;
import com.emc.xcp.model.common.ContextSelection;

import internal.com.emc.xcp.project.ArtifactNameValidator;
import internal.com.emc.xcp.project.DependencyValidator;
import internal.com.emc.xcp.project.ExecutionEnvironmentValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.sonatype.plexus.build.incremental.DefaultBuildContext;

/**
 * The example: plays the IDE's builder and expression editor on the project folders given on the
 * command line. It opens each folder as a workspace project, runs the three project validators
 * with a full build and prints their diagnostics, then prints the context tree of each project and
 * the label, name and type of three selections.
 */
public class Example implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		List<IProject> projects = new ArrayList<IProject>();
		// APPLICATION_ARGS holds a String[]; the project is named after the folder's last segment,
		// so two folders that share a last name map to one project.
		for (String folder : (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS)) {
			Path location = new Path(new File(folder).getAbsolutePath());
			IProject project = workspace.getRoot().getProject(location.lastSegment());
			// A project that already exists keeps its earlier location; only a new one is linked
			// to the folder through setLocation.
			if (!project.exists()) {
				IProjectDescription description = workspace.newProjectDescription(project.getName());
				description.setLocation(location);
				project.create(description, null);
			}
			project.open(null);
			// The refresh lets the validators see files that were added or changed on disk outside
			// the workspace.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			projects.add(project);
		}
		// Validation starts only after every folder is open, so references between projects given
		// on the same command line can resolve.
		ApplicationContextProvider provider = new ApplicationContextProvider();
		for (IProject project : projects) {
			System.out.println("== " + project.getName());
			for (ResourceProjectValidator validator : new ResourceProjectValidator[] { new ArtifactNameValidator(),
					new ExecutionEnvironmentValidator(), new DependencyValidator() }) {
				System.out.println(validator.getClass().getSimpleName() + ":");
				// Entries come out in the map's own order, unsorted, unlike the messages helper in
				// the tests.
				for (Map.Entry<IResource, DiagnosticChain> entry : validator.validate(project, new DefaultBuildContext()).entrySet()) {
					print(entry.getKey(), entry.getValue());
					for (DiagnosticChain diagnostic : entry.getValue().getChain()) {
						print(entry.getKey(), diagnostic);
					}
				}
			}
			// A locator that returns the project name, like the lambdas the tests use.
			IArtifactLocator locator = project::getName;
			System.out.println("Context tree:");
			print(provider.getContextTree(locator, null), "  ");
			// The third selection holds the IProject itself, an object that is neither a locator
			// nor null.
			for (ContextSelection selection : new ContextSelection[] { new ContextSelection(locator, "Locator", "locator"),
					new ContextSelection(null, "Plain", "plain"), new ContextSelection(project, "Other", "other") }) {
				System.out.println("Selection " + selection.getSelectionLabel() + ": label " + provider.getLabel(selection)
						+ ", name " + provider.getName(selection) + ", type " + provider.getType(selection));
			}
		}
		// true asks for a full save, so the projects created here are kept in the workspace
		// description.
		workspace.save(true, null);
		return EXIT_OK;
	}

	private static void print(IResource resource, DiagnosticChain diagnostic) {
		// The severity is printed as its raw IStatus number.
		System.out.println("  " + resource.getFullPath() + " [severity " + diagnostic.getSeverity() + "] " + diagnostic.getMessage());
	}

	private static void print(ContextNode node, String indent) {
		System.out.println(indent + node.getLabel() + " (" + node.getName() + ", " + node.getType() + ")");
		// Only a CompositeNode is descended into, with two more spaces of indent per level.
		if (node instanceof CompositeNode) {
			for (ContextNode child : ((CompositeNode) node).getChildNodes()) {
				print(child, indent + "  ");
			}
		}
	}

	public void stop() {
	}
}
