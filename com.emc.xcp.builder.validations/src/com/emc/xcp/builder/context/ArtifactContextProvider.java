package com.emc.xcp.builder.context;

import com.emc.xcp.artifact.model.artifact.DataModel;
import com.emc.xcp.artifactmanager.IArtifactLocator;

/**
 * Gives the expression editor the context tree of an artifact.
 */
public abstract class ArtifactContextProvider {

	/**
	 * What a root node stands for, kept in its additional data under the name of this enum.
	 */
	public enum NODE_TYPE {
		APPLICATION
	}

	/**
	 * Builds the full tree of the artifact the locator names; the callers here pass a null model.
	 */
	public abstract ContextNode getContextTree(IArtifactLocator locator, DataModel model, ContextNodeFilter... filters);
}
