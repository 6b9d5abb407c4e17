/*
 * Exercises ApplicationContextProvider on projects built by ProjectTestCase, checking the context
 * tree it builds and how it names selections. The names helper turns one level of a tree into
 * "name:label:type" strings, so each assertion compares a whole level in list order. The
 * assertions show that application projects get their metadata plus the current user, other
 * projects get only the current user, and selections resolve by the kind of object they hold.
 */
package com.emc.xcp.builder.validations.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.emc.xcp.artifact.application.context.ApplicationContextProvider;
import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.builder.context.ArtifactContextProvider;
import com.emc.xcp.builder.context.CompositeNode;
import com.emc.xcp.builder.context.ContextNode;
import com.emc.xcp.model.common.ContextSelection;
import com.emc.xcp.model.types.ValueType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ApplicationContextProviderTest extends ProjectTestCase {

	private final ApplicationContextProvider provider = new ApplicationContextProvider();

	/**
	 * Reads only the direct children, not deeper levels, and keeps their list order; the type is
	 * joined in as its string form, so a null type would show as "null".
	 */
	private static List<String> names(CompositeNode node) {
		List<String> names = new ArrayList<String>();
		for (ContextNode child : node.getChildNodes()) {
			names.add(child.getName() + ":" + child.getLabel() + ":" + child.getType());
		}
		return names;
	}

	@Test
	public void applicationTreeHasItsMetaDataThenTheCurrentUser() throws Exception {
		// Packaging xcp-application is what makes App an application; the lambda locator returns
		// the project name, which is how the provider finds the project.
		project("App", "pom.xml", pom("xcp-application", "app"));
		IArtifactLocator locator = () -> "App";
		CompositeNode tree = provider.getContextTree(locator, null);

		assertEquals("App:App:NONE", tree.getName() + ":" + tree.getLabel() + ":" + tree.getType());
		assertSame(locator, tree.getData());
		assertEquals(ArtifactContextProvider.NODE_TYPE.APPLICATION,
				tree.getAdditionalData(ArtifactContextProvider.NODE_TYPE.class.getName()));
		assertEquals(List.of("name:Name:STRING", "namespace:Namespace:STRING", "description:Description:STRING",
				"user:Current User:NONE"), names(tree));
		// Index 3 is the Current User node, the fourth child after name, namespace and
		// description; its own five children are compared here.
		assertEquals(List.of("currentUser:User Name:STRING", "userLoginName:User Login Name:STRING",
				"userAddress:User EMail Address:STRING", "currentUserRole:Role System Name:STRING",
				"currentUserRoleLabel:Role Label:STRING"), names((CompositeNode) tree.getChildNodes().get(3)));
	}

	@Test
	public void otherProjectTreeHasOnlyTheCurrentUser() throws Exception {
		// A jar-packaged project gets only the user node, with no name, namespace or description
		// children before it.
		project("Lib", "pom.xml", pom("jar", "lib"));
		assertEquals(List.of("user:Current User:NONE"), names(provider.getContextTree(() -> "Lib", null)));
	}

	@Test
	public void selectionsAreNamedAfterTheirLocatorOrThemselves() {
		// A lambda needs a target type, so the cast makes it an IArtifactLocator.
		ContextSelection onLocator = new ContextSelection((IArtifactLocator) () -> "App", "Locator", "locator");
		ContextSelection plain = new ContextSelection(null, "Plain", "plain");
		ContextSelection other = new ContextSelection("other", "Other", "other");

		// The three cases: a locator gives its name as both label and name with a null type, a
		// null object falls back to the selection's own label and name with type STRING, and any
		// other object, such as the String here, gives null for all three.
		assertEquals("App App null", provider.getLabel(onLocator) + " " + provider.getName(onLocator) + " " + provider.getType(onLocator));
		assertEquals("Plain plain STRING", provider.getLabel(plain) + " " + provider.getName(plain) + " " + provider.getType(plain));
		assertNull(provider.getLabel(other));
		assertNull(provider.getName(other));
		assertNull(provider.getType(other));
	}
}
