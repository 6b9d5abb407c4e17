/*
 * Library diagnostics: validators create one through the Builder from a bundle, a message key and
 * a severity, then add it to a root diagnostic's children, and it still has the chain it inherits.
 */
package com.emc.xcp.builder.validator.library;

import com.emc.xcp.builder.model.validator.DiagnosticChain;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * A diagnostic of a library; library validators add theirs to the children of a root diagnostic.
 */
public class LibraryDiagnostic extends DiagnosticChain {

	/**
	 * Library validators fill this through getChildren, which returns the list itself, not a copy.
	 */
	private final List<LibraryDiagnostic> children = new ArrayList<LibraryDiagnostic>();

	private LibraryDiagnostic(ResourceBundle bundle, String messageConstant, int severity) {
		super(bundle, messageConstant, severity);
	}

	public List<LibraryDiagnostic> getChildren() {
		return children;
	}

	public static class Builder {

		private String messageConstant;
		private ResourceBundle bundle;
		private int severity;

		public Builder setMessageConstant(String messageConstant) {
			this.messageConstant = messageConstant;
			return this;
		}

		public Builder setResourceBundle(ResourceBundle bundle) {
			this.bundle = bundle;
			return this;
		}

		public Builder setSeverity(int severity) {
			this.severity = severity;
			return this;
		}

		/**
		 * The bundle and the message key must be set first, because the constructor looks the
		 * message up at once. A severity that was never set stays 0. Each call makes a new
		 * diagnostic.
		 */
		public LibraryDiagnostic build() {
			return new LibraryDiagnostic(bundle, messageConstant, severity);
		}
	}
}
