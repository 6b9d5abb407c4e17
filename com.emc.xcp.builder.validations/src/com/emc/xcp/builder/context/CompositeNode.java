/*
 * A context node that holds the locator of its artifact and a list of child nodes, filled in
 * through the nested Builder, since the constructor is private. Builder passes a new node to the
 * shared ContextNode.Builder, which sets the common fields and adds setChildNodes for the
 * children.
 */
package com.emc.xcp.builder.context;

import com.emc.xcp.artifactmanager.IArtifactLocator;

import java.util.Collections;
import java.util.List;

/**
 * A node with child nodes, within the artifact of its locator.
 */
public class CompositeNode extends ContextNode {

	private final IArtifactLocator locator;
	/**
	 * Starts as the shared empty list, so a node built without children returns an empty list
	 * rather than null.
	 */
	private List<ContextNode> childNodes = Collections.emptyList();

	private CompositeNode(IArtifactLocator locator) {
		this.locator = locator;
	}

	public IArtifactLocator getLocator() {
		return locator;
	}

	public List<ContextNode> getChildNodes() {
		return childNodes;
	}

	public static class Builder extends ContextNode.Builder<Builder, CompositeNode> {

		public Builder(IArtifactLocator locator) {
			super(new CompositeNode(locator));
		}

		public Builder setChildNodes(List<ContextNode> childNodes) {
			// The caller's list is stored by reference, so later changes to that list show in the
			// node.
			node.childNodes = childNodes;
			return this;
		}
	}
}
