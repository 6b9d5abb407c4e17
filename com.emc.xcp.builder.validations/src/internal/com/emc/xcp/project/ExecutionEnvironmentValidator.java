/*
 * Compares the execution environment read by POMUtils from the project's location with the latest
 * one that ExecutionEnvironmentUtils offers for it. Any version difference is an error, and the
 * two lookup failures each become their own error diagnostic, which is also logged. When
 * everything matches, an empty map is returned with no OK diagnostic.
 */
package internal.com.emc.xcp.project;

import com.emc.xcp.builder.executionenvironment.IExecutionEnvironment;
import com.emc.xcp.builder.executionenvironment.util.ExecutionEnvironmentNotFoundException;
import com.emc.xcp.builder.executionenvironment.util.ExecutionEnvironmentUtils;
import com.emc.xcp.builder.executionenvironment.util.POMException;
import com.emc.xcp.builder.executionenvironment.util.POMUtils;
import com.emc.xcp.builder.model.validator.DiagnosticChain;
import com.emc.xcp.builder.validator.project.ResourceProjectValidator;
import com.emc.xcp.logger.ILogger;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.sonatype.plexus.build.incremental.BuildContext;

/**
 * Validate the execution environment for XCP Application/XCP Project
 * 
 */
public class ExecutionEnvironmentValidator extends ResourceProjectValidator {

    public final static ResourceBundle bundle = ResourceBundle.getBundle("MetaModelMessageBundle");

    public Map<IResource, DiagnosticChain> validate(IProject project, BuildContext buildContext) {
        Map<IResource, DiagnosticChain> map = new HashMap<IResource, DiagnosticChain>();

        try {
            IExecutionEnvironment projectEnv = POMUtils.getExecutionEnvironment(project.getLocation().toOSString());
            IExecutionEnvironment latestEnv = ExecutionEnvironmentUtils.getLatestExecutionEnvironment(projectEnv);
            // compareTo is tested against zero, so both an older and a newer project environment
            // are reported.
            if (latestEnv.getVersion().compareTo(projectEnv.getVersion()) != 0) {
                addProjectDiagnostic(map,
                                     project,
                                     bundle,
                                     "DIFF_EXECUTION_ENVIRONMENT",
                                     IStatus.ERROR,
                                     project.getName());
                // The log entry carries no exception, and its text gives both versions, for
                // example "Project:1.0 Expected:2.0".
                ILogger.INSTANCE.error(new StringBuilder().append("Execution environment for project '").append(project.getName()).append("' is not supported. ").append("Project:").append(projectEnv.getVersion()).append(" Expected:").append(latestEnv.getVersion()).toString(),
                                       null);
            }
        } catch (POMException e) {
            // Thrown when the project's execution environment cannot be read. It is reported as
            // INVALID_EXECUTION_ENVIRONMENT.
            ILogger.INSTANCE.error(new StringBuilder().append("Invalid execution environment for project: ").append(project.getName()).toString(),
                                   e);
            addProjectDiagnostic(map,
                                 project,
                                 bundle,
                                 "INVALID_EXECUTION_ENVIRONMENT",
                                 IStatus.ERROR,
                                 project.getName());
        } catch (ExecutionEnvironmentNotFoundException e) {
            // Thrown when the environment cannot be resolved. It is reported as
            // EXECUTION_ENVIRONMENT_NOT_FOUND.
            ILogger.INSTANCE.error(new StringBuilder().append("Execution environment not found for project: ").append(project.getName()).toString(),
                                   e);
            addProjectDiagnostic(map,
                                 project,
                                 bundle,
                                 "EXECUTION_ENVIRONMENT_NOT_FOUND",
                                 IStatus.ERROR,
                                 project.getName());
        }

        // An empty map means no problem was found.
        return map;
    }
}
