/*
 * Runs DependencyValidator on projects whose pom.xml dependencies point at generated jars, and
 * compares the sorted "severity message" list, where 0, 2 and 4 are the IStatus values OK, WARNING
 * and ERROR. The cases cover libraries reached through referenced projects, Require-Bundle checks
 * with exact versions and ranges, namespace length, duplicate names, versions and namespaces, and
 * use of another application's library. They also cover the contributed LocatorLibraryValidator
 * and the rule that an incremental build validates only when a watched file changed.
 */
package com.emc.xcp.builder.validations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import internal.com.emc.xcp.project.DependencyValidator;

import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Path;
import org.junit.Test;
import org.sonatype.plexus.build.incremental.BuildContext;
import org.sonatype.plexus.build.incremental.DefaultBuildContext;

public class DependencyValidatorTest extends ProjectTestCase {

	/**
	 * A fresh validator with a full, non-incremental build context on each call.
	 */
	private List<String> validate(IProject project) {
		return messages(new DependencyValidator().validate(project, new DefaultBuildContext()));
	}

	/**
	 * An incremental build in which only changedFile, a project-relative path, has a delta; every
	 * other path reports no change.
	 */
	private static BuildContext incrementalBuild(String changedFile) {
		return new DefaultBuildContext() {
			public boolean isIncremental() {
				return true;
			}

			public boolean hasDelta(String relpath) {
				return relpath.equals(changedFile);
			}
		};
	}

	/**
	 * The absolute file-system path of a workspace file, the form the validator uses when it names
	 * duplicate jars.
	 */
	private String location(String path) {
		return root.getFile(new Path(path)).getLocation().toOSString();
	}

	/** Removes the one of the given messages that the list holds, whose arguments come in set order. */
	private static void assertRemovedEither(List<String> messages, String message, String swapped) {
		// remove returns whether it found the element, and || tries the swapped form only when the
		// first is absent; the list is printed if neither is present.
		assertTrue(messages.toString(), messages.remove(message) || messages.remove(swapped));
	}

	@Test
	public void checksTheLibrariesOfAnApplication() throws Exception {
		// a.lib's namespace "namespace" has 9 characters, over the limit of 7; it requires b.lib
		// 2.0.0 while App holds b.lib 1.0.0, and missing.lib exists nowhere.
		project("Proj", "pom.xml", pom("jar", "proj", dependency("a", "/Proj/lib/a.jar")),
				"lib/a.jar", jar("Bundle-SymbolicName", "a.lib", "Bundle-Version", "1.0.0", "XCP-Namespace", "namespace",
						"Require-Bundle", "missing.lib;bundle-version=\"1.0.0\",b.lib;bundle-version=\"2.0.0\""));
		String provided = "<dependency><groupId>test</groupId><artifactId>p</artifactId><systemPath>/App/lib/p.jar</systemPath>"
				+ "<scope>provided</scope></dependency>";
		IProject app = project("App", "pom.xml", pom("xcp-application", "app", dependency("Proj", null),
				dependency("b", "/App/lib/b.jar"), provided),
				"lib/b.jar", jar("Bundle-SymbolicName", "b.lib", "Bundle-Version", "1.0.0", "XCP-Namespace", "bns"),
				"lib/p.jar", jar("Bundle-SymbolicName", "p.lib", "XCP-Namespace", "provided8"));

		// App reaches a.lib only through Proj, so it must also declare it directly; p.lib's
		// 9-character namespace "provided8" draws no error, so provided-scope jars are left out of
		// that check.
		assertEquals(List.of("0 The context locates the library.",
				"4 Application App must depend directly on library a.lib 1.0.0, which it uses through a referenced project.",
				"4 Application App: the namespace namespace of library a.lib is longer than 7 characters.",
				"4 Library a.lib requires b.lib at version 2.0.0, which is missing.",
				"4 Library a.lib requires missing.lib at version 1.0.0, which is missing."), validate(app));
	}

	@Test
	public void walksReferenceCyclesOnceAndHonoursVersionRanges() throws Exception {
		// Plain has no pom.xml and only holds a jar; Proj depends back on App, so App to Proj to
		// App forms a cycle that the walk must visit only once.
		project("Plain", "lib/d.jar", jar("Bundle-SymbolicName", "d.lib", "Bundle-Version", "1.5.0", "XCP-Namespace", "dn"));
		project("Proj", "pom.xml", pom("jar", "proj", dependency("App", null)));
		IProject app = project("App", "pom.xml", pom("xcp-application", "app", dependency("Proj", null),
				dependency("b", "/App/lib/b.jar"), dependency("e", "/App/lib/e.jar"), dependency("d", "/Plain/lib/d.jar")),
				"lib/b.jar", jar("Bundle-SymbolicName", "b.lib", "XCP-Namespace", "bn",
						"Require-Bundle", "d.lib;bundle-version=\"[1.0.0,2.0.0)\",e.lib;bundle-version=\"[1.0.0,2.0.0)\""),
				"lib/e.jar", jar("Bundle-SymbolicName", "e.lib", "Bundle-Version", "2.0.0", "XCP-Namespace", "en"));

		// d.lib 1.5.0 lies in [1.0.0,2.0.0) and passes, while e.lib 2.0.0 falls on the open upper
		// bound and counts as missing.
		assertEquals(List.of("0 The context locates the library.", "0 The context locates the library.",
				"4 Library b.lib requires e.lib at version [1.0.0,2.0.0), which is missing."), validate(app));
	}

	@Test
	public void cleanProjectGetsNoErrorAndUnresolvedDependenciesAreIgnored() throws Exception {
		// A systemPath to a jar that does not exist and a repository dependency that cannot be
		// resolved are both skipped, so only the OK summary is left.
		IProject app = project("App", "pom.xml", pom("xcp-application", "app", dependency("missing", "/App/lib/missing.jar"),
				dependency("not.in.repository", null)));
		assertEquals(List.of("0 No error found."), validate(app));
	}

	@Test
	public void checksTheDependencyHierarchyOfALibraryProject() throws Exception {
		// Other supplies x at two versions, a library named Other at 2.0.0 against project Other's
		// pom version 1.0.0, a library whose namespace "lib" clashes with the pom namespaces of
		// Other and Lib, and y with no XCP-Namespace header.
		project("Other", "pom.xml", pom("jar", "lib"),
				"lib/x1.jar", jar("Bundle-SymbolicName", "x", "Bundle-Version", "1.0.0", "XCP-Namespace", "xn"),
				"lib/x2.jar", jar("Bundle-SymbolicName", "x", "Bundle-Version", "2.0.0", "XCP-Namespace", "xn"),
				"lib/o.jar", jar("Bundle-SymbolicName", "Other", "Bundle-Version", "2.0.0", "XCP-Namespace", "lib"),
				"lib/y.jar", jar("Bundle-SymbolicName", "y", "Bundle-Version", "1.0.0"));
		project("App", "pom.xml", pom("xcp-application", "app"), "lib/a.jar", jar("Bundle-SymbolicName", "a", "XCP-Namespace", "an"));
		project("Stray", "pom.xml", pom("jar", "stray"), "lib/s.jar", jar("Bundle-SymbolicName", "s", "XCP-Namespace", "sn"));
		IProject lib = project("Lib", "pom.xml", pom("jar", "lib", dependency("Other", null),
				dependency("x1", "/Other/lib/x1.jar"), dependency("x2", "/Other/lib/x2.jar"), dependency("o", "/Other/lib/o.jar"),
				dependency("y", "/Other/lib/y.jar"), dependency("y", "/Lib/lib/y.jar"),
				dependency("a", "/App/lib/a.jar"), dependency("s", "/Stray/lib/s.jar")),
				"lib/y.jar", jar("Bundle-SymbolicName", "y", "Bundle-Version", "1.0.0"));

		// The two warnings whose arguments may come in either order are removed first, so the
		// remainder can be compared as one sorted list.
		List<String> messages = validate(lib);
		assertRemovedEither(messages, "2 Library x is required at version 1.0.0 and at version 2.0.0.",
				"2 Library x is required at version 2.0.0 and at version 1.0.0.");
		String other = location("/Other/lib/y.jar"), own = location("/Lib/lib/y.jar");
		assertRemovedEither(messages, "2 Library y is taken from " + other + " and from " + own + ".",
				"2 Library y is taken from " + own + " and from " + other + ".");
		// a comes from App, another application, and s comes from Stray, which Lib declares only
		// as a jar path and not as a project dependency.
		assertEquals(List.of("2 Library Other at version 2.0.0 differs from project Other at version 1.0.0.",
				"4 More than one project has the namespace lib.",
				"4 More than one project or library has the namespace lib.",
				"4 More than one project or library has the namespace xn.",
				"4 More than one project or library is named Other.",
				"4 More than one project or library is named x.",
				"4 Project Lib uses library an.a of another application.",
				"4 Project Lib uses library sn.s of project Stray, which is not among its dependencies."), messages);
	}

	@Test
	public void runsTheContributedLibraryValidatorsOnTheProjectsOwnLibraries() throws Exception {
		// v is Lib's own library, so the contributed validator runs on it; its OK entry is the
		// only one, and no "No error found." entry appears with it.
		IProject lib = project("Lib", "pom.xml", pom("jar", "lib", dependency("v", "/Lib/lib/v.jar")),
				"lib/v.jar", jar("Bundle-SymbolicName", "v", "XCP-Namespace", "vn"));
		assertEquals(List.of("0 The context locates the library."), validate(lib));
	}

	@Test
	public void incrementalBuildValidatesOnlyWhenAWatchedFileChanged() throws Exception {
		IProject app = project("App", "pom.xml", pom("xcp-application", "app"));
		// A changed artifact file does not trigger validation and yields an empty map, whereas a
		// change to runapp.log, a watched file, does.
		assertTrue(new DependencyValidator().validate(app, incrementalBuild("Artifacts/app.page")).isEmpty());
		assertEquals(List.of("0 No error found."), messages(new DependencyValidator().validate(app, incrementalBuild("runapp.log"))));
	}
}
