/*
 * Base of the context-tree nodes, holding a name, a label, a value type, a data object and
 * string-keyed extra data. Nodes are filled only through the generic Builder, which wraps one node
 * instance, sets its fields and returns that same instance from build.
 */
package com.emc.xcp.builder.context;

import com.emc.xcp.model.types.ValueType;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of a context tree.
 */
public abstract class ContextNode {

	private String name;
	private String label;
	private ValueType type;
	private Object data;
	/**
	 * Keys are strings; the application root, for example, stores its NODE_TYPE under the name of
	 * that enum class.
	 */
	private final Map<String, Object> additionalData = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public ValueType getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public Object getAdditionalData(String key) {
		return additionalData.get(key);
	}

	/**
	 * B is the concrete builder, so setters chain without casts at the call site; the unchecked
	 * (B) this holds only while each subclass passes itself as B, as CompositeNode.Builder and
	 * LeafNode.Builder do.
	 */
	@SuppressWarnings("unchecked")
	public abstract static class Builder<B extends Builder<B, N>, N extends ContextNode> {

		protected final N node;

		protected Builder(N node) {
			this.node = node;
		}

		public B setName(String name) {
			((ContextNode) node).name = name;
			return (B) this;
		}

		public B setLabel(String label) {
			((ContextNode) node).label = label;
			return (B) this;
		}

		public B setType(ValueType type) {
			((ContextNode) node).type = type;
			return (B) this;
		}

		public B setData(Object data) {
			((ContextNode) node).data = data;
			return (B) this;
		}

		public B setAdditionalData(String key, Object value) {
			((ContextNode) node).additionalData.put(key, value);
			return (B) this;
		}

		/**
		 * Returns the same instance on every call, so a setter used after build changes the node
		 * already handed out.
		 */
		public N build() {
			return node;
		}
	}
}
