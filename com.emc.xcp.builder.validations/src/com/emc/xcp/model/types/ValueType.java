package com.emc.xcp.model.types;

/**
 * The value type of a context node.
 */
public enum ValueType {
	/**
	 * A node whose type was never set holds null, not NONE.
	 */
	NONE, STRING
}
