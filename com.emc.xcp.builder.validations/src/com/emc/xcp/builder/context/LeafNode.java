/*
 * A context node without children, made with its Builder.
 */
package com.emc.xcp.builder.context;

/**
 * A node without children.
 */
public class LeafNode extends ContextNode {

	public static class Builder extends ContextNode.Builder<Builder, LeafNode> {

		public Builder() {
			super(new LeafNode());
		}
	}
}
