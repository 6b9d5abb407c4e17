/*
 * Builds the context tree for an application artifact: a root node named after the artifact
 * locator, with all of its children attached when the tree is built. Name, Namespace and
 * Description leaves are added only when the locator's name resolves to an IXCPApplicationProject.
 * A Current User branch is added in every case. The ContextSelection methods work out a
 * selection's name, label and type from its data reference, which is either an artifact locator or
 * null.
 */
package com.emc.xcp.artifact.application.context;

import com.emc.xcp.artifact.model.artifact.DataModel;
import com.emc.xcp.artifactmanager.IArtifactLocator;
import com.emc.xcp.builder.context.ArtifactContextProvider;
import com.emc.xcp.builder.context.CompositeNode;
import com.emc.xcp.builder.context.ContextNode;
import com.emc.xcp.builder.context.ContextNodeFilter;
import com.emc.xcp.builder.context.LeafNode;
import com.emc.xcp.builder.workspace.IXCPApplicationProject;
import com.emc.xcp.builder.workspace.IXCPProject;
import com.emc.xcp.builder.workspace.ProjectUtils;
import com.emc.xcp.model.common.ContextSelection;
import com.emc.xcp.model.types.ValueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class ApplicationContextProvider extends ArtifactContextProvider{

	public static final String CATEGORY_ID = "com.emc.xcp.application";

	/**
	 * The root's name and label are both the locator name, and the locator itself is stored as the
	 * node data. The root is tagged NODE_TYPE.APPLICATION in the additional data, under the
	 * NODE_TYPE class name as the key.
	 */
	@Override
	public CompositeNode getContextTree(IArtifactLocator locator, DataModel model, ContextNodeFilter...filters) {
		return new CompositeNode.Builder(locator)
				.setName(locator.getName())
				.setLabel(locator.getName())
				.setType(ValueType.NONE)
				.setData(locator)
				.setChildNodes(createAppMetaData(locator,filters))
				.setAdditionalData(ArtifactContextProvider.NODE_TYPE.class.getName(), NODE_TYPE.APPLICATION)
				.build();
	}

	public String getContextType() {
		return CATEGORY_ID;
	}

	/**
	 * This always returns an empty list, and doesProvideChildNodes always answers false, because
	 * getContextTree has already attached every child node.
	 */
	public List<ContextNode> getChildNodes(IArtifactLocator parent, CompositeNode parentNode,ContextNodeFilter...filters) {
		return Collections.emptyList();
	}

	public boolean doesProvideChildNodes(IArtifactLocator parent, CompositeNode parentNode,ContextNodeFilter...filters) {
		return false;
	}

	/**
	 * The three project leaves come first and the Current User branch comes last, so the list
	 * holds either four nodes or one.
	 */
	private List<ContextNode> createAppMetaData(IArtifactLocator locator,ContextNodeFilter...filters){
		List<ContextNode> rtnNodes = new ArrayList<>();
		// For a project that is not an application project, the list gets only the Current User
		// branch.
		if(isXCPApplication(locator)){
			rtnNodes.add(new LeafNode.Builder().setLabel("Name").setName("name").setData("name")
					.setType(ValueType.STRING).build());
			rtnNodes.add(new LeafNode.Builder().setLabel("Namespace").setName("namespace").setData("namespace")
					.setType(ValueType.STRING).build());
			rtnNodes.add(new LeafNode.Builder().setLabel("Description").setName("description").setData("description")
					.setType(ValueType.STRING).build());

		}
		// The Current User composite reuses the root's locator for its builder and has type NONE.
		// Its children are the leaves built by getUserNodes.
		rtnNodes.add(new CompositeNode.Builder(locator).setLabel("Current User").setName("user")
				.setType(ValueType.NONE).setChildNodes(getUserNodes()).build());
		return rtnNodes;
	}


	/**
	 * Returns five STRING leaves. In each leaf the name and the data are the same string, so
	 * either one identifies the user attribute.
	 */
	private List<ContextNode> getUserNodes(){
		List<ContextNode> rtnNodes = new ArrayList<>();
		rtnNodes.add( new LeafNode.Builder().setLabel("User Name").setName("currentUser").setData("currentUser")
				.setType(ValueType.STRING).build());
		rtnNodes.add( new LeafNode.Builder().setLabel("User Login Name").setName("userLoginName").setData("userLoginName")
				.setType(ValueType.STRING).build());
		rtnNodes.add( new LeafNode.Builder().setLabel("User EMail Address").setName("userAddress").setData("userAddress")
				.setType(ValueType.STRING).build());
		rtnNodes.add( new LeafNode.Builder().setLabel("Role System Name").setName("currentUserRole").setData("currentUserRole")
				.setType(ValueType.STRING).build());
		rtnNodes.add( new LeafNode.Builder().setLabel("Role Label").setName("currentUserRoleLabel").setData("currentUserRoleLabel")
				.setType(ValueType.STRING).build());
		return rtnNodes;
	}

	/**
	 * A locator reference gives the locator's name. A null reference falls back to the label
	 * stored on the selection. Any other kind of reference gives null.
	 */
	public String getLabel(ContextSelection selection) {
		if(selection.getDataRef() instanceof IArtifactLocator){
			return getLabel((IArtifactLocator)selection.getDataRef());

		}else if(selection.getDataRef()==null){
			return selection.getSelectionLabel();
		}
		return null;
	}


	/**
	 * Uses the same three-way rule as getLabel, but falls back to the selection name when the
	 * reference is null.
	 */
	public String getName(ContextSelection selection) {
		if(selection.getDataRef() instanceof IArtifactLocator){
			return getName((IArtifactLocator)selection.getDataRef());

		}else if(selection.getDataRef()==null){
			return selection.getSelectionName();
		}
		return null;
	}

	public boolean isRepeatingType(ContextSelection selection) {
		return false;
	}

	/**
	 * A selection backed by a locator has no type (null), and a selection whose data reference is
	 * null is treated as STRING. Any other reference gives null.
	 */
	public ValueType getType(ContextSelection selection) {
		if(selection.getDataRef() instanceof IArtifactLocator){
			return null;

		}else if(selection.getDataRef()==null){
			return ValueType.STRING;
		}
		return null;
	}


	private static String getName(IArtifactLocator dataRef) {
		return dataRef.getName();
	}

	/**
	 * The label is the locator name, so getLabel and getName agree whenever the selection holds a
	 * locator.
	 */
	private static String getLabel(IArtifactLocator dataRef) {
		return dataRef.getName();
	}


	/**
	 * The locator name is used as the project name. The IProject handle only passes that same name
	 * on to ProjectUtils. If getXcpProject returns null, the instanceof test fails and the method
	 * returns false.
	 */
	private boolean isXCPApplication(IArtifactLocator locator){
		String projectName = locator.getName();
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		IXCPProject xcpProject = ProjectUtils.getXcpProject(project.getName());
		if (xcpProject instanceof IXCPApplicationProject) {
			return true;
		}
		return false;
	}


}
