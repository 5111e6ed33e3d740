/*
 * Stand-in for Borland JBCL's PaneConstraints, which no registry serves: where PaneLayout puts a
 * component, as a split of an already placed component's area.
 */
package com.borland.jbcl.layout;

public class PaneConstraints
{
	public static final String ROOT = "Root";
	public static final String TOP = "Top";
	public static final String BOTTOM = "Bottom";
	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";
	public String name;
	public String splitComponentName;
	public String position;
	public float proportion;

	public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
		this.name = name;
		this.splitComponentName = splitComponentName;
		this.position = position;
		this.proportion = proportion;
	}
}
