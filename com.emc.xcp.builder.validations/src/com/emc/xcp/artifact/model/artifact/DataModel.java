package com.emc.xcp.artifact.model.artifact;

/**
 * The data model of an artifact.
 */
public class DataModel {
}
