package com.emc.xcp.builder.context;

/**
 * Narrows the nodes of a context tree.
 */
public interface ContextNodeFilter {
}
