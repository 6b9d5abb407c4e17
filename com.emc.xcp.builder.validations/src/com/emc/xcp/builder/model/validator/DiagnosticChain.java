package com.emc.xcp.builder.model.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * A diagnostic of a resource: a severity (0 none, 2 warning, 4 error, as IStatus) and a message
 * formatted from a bundle. It heads the chain of the later diagnostics of the same resource.
 */
public class DiagnosticChain {

	private final int severity;
	private final String message;
	private final List<DiagnosticChain> chain = new ArrayList<DiagnosticChain>();

	public DiagnosticChain(ResourceBundle bundle, String messageConstant, int severity, Object... args) {
		this.severity = severity;
		// The message is formatted once, here: NLS.bind fills {0}, {1} from args. A missing key
		// makes getString throw MissingResourceException.
		this.message = NLS.bind(bundle.getString(messageConstant), args);
	}

	/**
	 * Appends a later diagnostic of the same resource.
	 */
	public void add(DiagnosticChain diagnostic) {
		chain.add(diagnostic);
	}

	public int getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The diagnostics added after this one.
	 */
	public List<DiagnosticChain> getChain() {
		// The live list, so changes through it change this chain.
		return chain;
	}
}
