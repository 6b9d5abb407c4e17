package com.emc.xcp.model.common;

/**
 * What the user selected in the expression editor: the data of a node, with its label and name.
 */
public class ContextSelection {

	private final Object dataRef;
	private final String selectionLabel;
	private final String selectionName;

	/**
	 * No argument is checked, so any of them may be null.
	 */
	public ContextSelection(Object dataRef, String selectionLabel, String selectionName) {
		this.dataRef = dataRef;
		this.selectionLabel = selectionLabel;
		this.selectionName = selectionName;
	}

	public Object getDataRef() {
		return dataRef;
	}

	public String getSelectionLabel() {
		return selectionLabel;
	}

	public String getSelectionName() {
		return selectionName;
	}
}
