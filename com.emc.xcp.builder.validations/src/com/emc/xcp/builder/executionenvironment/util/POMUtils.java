package com.emc.xcp.builder.executionenvironment.util;

import com.emc.xcp.builder.executionenvironment.ExecutionEnvironment;
import com.emc.xcp.builder.executionenvironment.IExecutionEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.osgi.framework.Version;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class POMUtils {

	private static final String POM_FILE_NAME = "pom.xml"; //$NON-NLS-1$

	/**
	 * The execution environment of the project at the given location: the parent of its pom.xml,
	 * with groupId:artifactId as id.
	 */
	public static IExecutionEnvironment getExecutionEnvironment(String projectLocation) throws POMException {
		// projectLocation is a file-system path. A missing pom.xml gives FileNotFoundException,
		// which ends as POMException below.
		try (InputStream in = new FileInputStream(new File(projectLocation, POM_FILE_NAME))) {
			Element parent = getChild(parse(in), "parent"); //$NON-NLS-1$
			if (parent == null) {
				throw new POMException("No parent in the pom.xml of " + projectLocation, null);
			}
			// A missing groupId or artifactId puts the text "null" into the id. A missing version
			// reaches parseVersion as null, which gives the empty version 0.0.0.
			return new ExecutionEnvironment(getChildText(parent, "groupId") + ":" + getChildText(parent, "artifactId"), //$NON-NLS-1$ //$NON-NLS-2$
					Version.parseVersion(getChildText(parent, "version"))); //$NON-NLS-1$
		} catch (IOException | IllegalArgumentException e) {
			// IllegalArgumentException comes from a version that parseVersion cannot read.
			throw new POMException("Cannot read the execution environment of " + projectLocation, e);
		}
	}

	/**
	 * Parses an XML file, a pom.xml or an artifact, and returns its root element.
	 */
	public static Element parse(InputStream in) throws POMException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// DefaultHandler ignores warnings and recoverable errors and rethrows fatal ones, so
			// only ill-formed XML ends in POMException.
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(in).getDocumentElement();
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new POMException("Cannot parse XML", e);
		}
	}

	/**
	 * The child elements of the given name; none for a null parent.
	 */
	public static List<Element> getChildren(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		// Only direct children are visited, not deeper descendants. A null parent ends the loop at
		// once and gives an empty list.
		for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Matches the node name as written, prefix included.
			if (node instanceof Element && name.equals(node.getNodeName())) {
				children.add((Element) node);
			}
		}
		return children;
	}

	public static Element getChild(Element parent, String name) {
		List<Element> children = getChildren(parent, name);
		// The first match in document order; null when there is none or the parent is null.
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * The trimmed text of the first child element of the given name, or null.
	 */
	public static String getChildText(Element parent, String name) {
		Element child = getChild(parent, name);
		// getTextContent joins the text of all descendants, not only the direct text.
		return child == null ? null : child.getTextContent().trim();
	}
}
