/*
 * Checks that ArtifactNameValidator flags an artifact whose name equals its project's name,
 * ignoring case, and quotes the artifact's label when it has one. A project without a pom.xml
 * yields an empty map, while a project with a pom and no clash yields one OK entry.
 */
package com.emc.xcp.builder.validations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import internal.com.emc.xcp.project.ArtifactNameValidator;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.Test;
import org.sonatype.plexus.build.incremental.DefaultBuildContext;

public class ArtifactNameValidatorTest extends ProjectTestCase {

	private final ArtifactNameValidator validator = new ArtifactNameValidator();

	@Test
	public void reportsArtifactsNamedAfterTheirProject() throws Exception {
		// app.page takes the name "app", which matches App, so it is reported under its label
		// "Main page"; other.page does not match.
		IProject app = project("App", "pom.xml", pom("xcp-application", "app"),
				"Artifacts/pages/app.page", "<page label=\"Main page\"/>", "Artifacts/other.page", "<page/>");
		IProject lib = project("Lib", "pom.xml", pom("jar", "lib"), "Artifacts/LIB.txt", "not xml");

		assertEquals(List.of("2 Artifact \"Main page\" has the name of its application."),
				messages(validator.validate(app, new DefaultBuildContext())));
		assertEquals(List.of("2 Artifact \"LIB\" has the name of its project."),
				messages(validator.validate(lib, new DefaultBuildContext())));
	}

	@Test
	public void reportsNoErrorOnlyForProjectsWithAPom() throws Exception {
		IProject app = project("App", "pom.xml", pom("xcp-application", "app"), "Artifacts/other.page", "<page/>");
		IProject plain = project("Plain");

		assertEquals(List.of("0 No error found."), messages(validator.validate(app, new DefaultBuildContext())));
		// Plain has no pom.xml, so no entry is made at all, not even the OK "No error found." one.
		assertTrue(validator.validate(plain, new DefaultBuildContext()).isEmpty());
	}
}
