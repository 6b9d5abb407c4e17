/*
 * Warns when an artifact in an xCP project has the project's own name, ignoring case. Every
 * diagnostic is filed against the project resource, and the artifact's label is passed as the
 * message argument.
 */
package internal.com.emc.xcp.project;

import com.emc.xcp.artifactmanager.IArtifact;
import com.emc.xcp.builder.model.validator.DiagnosticChain;
import com.emc.xcp.builder.validator.project.ResourceProjectValidator;
import com.emc.xcp.builder.workspace.IXCPApplicationProject;
import com.emc.xcp.builder.workspace.IXCPProject;
import com.emc.xcp.builder.workspace.ProjectUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.sonatype.plexus.build.incremental.BuildContext;

public class ArtifactNameValidator extends ResourceProjectValidator{

	public ResourceBundle metaModelBundle = ResourceBundle.getBundle("MetaModelMessageBundle"); //$NON-NLS-1$

	public Map<IResource, DiagnosticChain> validate(IProject project, BuildContext buildContext) {
		Map<IResource, DiagnosticChain> map = new HashMap<>();
		IXCPProject xcpProject = ProjectUtils.getXcpProject(project.getName());
		// A project that ProjectUtils does not resolve gets an empty map, without even the
		// NO_ERROR diagnostic.
		if(xcpProject == null){
			return map;
		}


		for(IArtifact artifactEntry: xcpProject.getArtifactManager().getAllArtifacts(false)){

			if(!artifactEntry.getName().equalsIgnoreCase(xcpProject.getProjectName())){
				continue;
			}
			String errorCode = "DUPLICATE_PROJECT_ARTIFACT_LABEL"; //$NON-NLS-1$
			// The error code depends only on the project kind, so every match in one project
			// reports the same code.
			if(xcpProject instanceof IXCPApplicationProject){
				errorCode = "DUPLICATE_APPLICATION_ARTIFACT_LABEL"; //$NON-NLS-1$
			}
			addProjectDiagnostic(map, xcpProject.toProject(), metaModelBundle, errorCode,
					IStatus.WARNING, new Object[]{artifactEntry.getLabel()});
		}
		// The OK entry is added only when no warning was recorded. This means the map is empty
		// only for unresolved projects.
		if(map.isEmpty()) {
			addProjectDiagnostic(map, xcpProject.toProject(), metaModelBundle, "NO_ERROR", //$NON-NLS-1$
					IStatus.OK, new Object[0]);
		}

		return map;
	}

}
