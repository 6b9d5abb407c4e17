/*
 * Runs ExecutionEnvironmentValidator on projects whose pom.xml parent element names the runtime,
 * which is compared with the latest version the plug-in knows for that groupId:artifactId. The
 * latest version yields an empty map; an older or newer one is an error, and the older case is
 * also logged to the platform log. A missing, parentless, non-XML or badly versioned pom counts as
 * invalid, and an unknown groupId:artifactId counts as not known.
 */
package com.emc.xcp.builder.validations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import internal.com.emc.xcp.project.ExecutionEnvironmentValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.sonatype.plexus.build.incremental.DefaultBuildContext;

public class ExecutionEnvironmentValidatorTest extends ProjectTestCase {

	private final ExecutionEnvironmentValidator validator = new ExecutionEnvironmentValidator();

	/**
	 * A pom with only a parent element, which is all the validator reads.
	 */
	private static String parentPom(String groupId, String artifactId, String version) {
		return "<project><parent><groupId>" + groupId + "</groupId><artifactId>" + artifactId
				+ "</artifactId><version>" + version + "</version></parent></project>";
	}

	/**
	 * files are path and content pairs, passed through to ProjectTestCase.project.
	 */
	private List<String> validate(String name, Object... files) throws Exception {
		return messages(validator.validate(project(name, files), new DefaultBuildContext()));
	}

	@Test
	public void latestKnownEnvironmentPasses() throws Exception {
		// com.emc.xcp:runtime 2.3.0 is the latest known, so the result is an empty map, not an OK
		// entry.
		assertTrue(validate("Latest", "pom.xml", parentPom("com.emc.xcp", "runtime", "2.3.0")).isEmpty());
	}

	@Test
	public void olderOrNewerEnvironmentIsReportedAndLogged() throws Exception {
		List<String> logged = new ArrayList<String>();
		// Collects the messages of the platform log; the finally removes the listener even when an
		// assertion fails, so it does not collect messages from later tests.
		ILogListener listener = (status, plugin) -> logged.add(status.getMessage());
		Platform.addLogListener(listener);
		try {
			assertEquals(List.of("4 The execution environment of project Old is not the latest known."),
					validate("Old", "pom.xml", parentPom("com.emc.xcp", "runtime", "2.2.0")));
			assertEquals(List.of("4 The execution environment of project New is not the latest known."),
					validate("New", "pom.xml", parentPom("com.emc.xcp", "runtime", "3.0.0")));
		} finally {
			Platform.removeLogListener(listener);
		}
		// The logged text gives both versions, with 2.3.0 as the expected latest.
		assertTrue(logged.contains("Execution environment for project 'Old' is not supported. Project:2.2.0 Expected:2.3.0"));
	}

	@Test
	public void unreadableEnvironmentIsInvalid() throws Exception {
		// NoPom has no pom.xml at all, NoParent lacks the parent element and NotXml fails to
		// parse; for BadVersion, Version.parseVersion rejects "2.3-SNAPSHOT" because "3-SNAPSHOT"
		// is not a number, and that IllegalArgumentException becomes a POMException.
		assertEquals(List.of("4 Project NoPom has no valid execution environment in its pom.xml."), validate("NoPom"));
		assertEquals(List.of("4 Project NoParent has no valid execution environment in its pom.xml."),
				validate("NoParent", "pom.xml", "<project/>"));
		assertEquals(List.of("4 Project NotXml has no valid execution environment in its pom.xml."),
				validate("NotXml", "pom.xml", "not xml"));
		assertEquals(List.of("4 Project BadVersion has no valid execution environment in its pom.xml."),
				validate("BadVersion", "pom.xml", parentPom("com.emc.xcp", "runtime", "2.3-SNAPSHOT")));
	}

	@Test
	public void unknownEnvironmentIsNotFound() throws Exception {
		// No known environment has the id org.other:runtime, so the not-found path is taken.
		assertEquals(List.of("4 The execution environment of project Unknown is not known."),
				validate("Unknown", "pom.xml", parentPom("org.other", "runtime", "2.3.0")));
	}
}
