/*
 * Stand-in for Borland JBCL's PaneLayout, which no registry serves: the first ("Root") component
 * fills the container, and each later one takes its proportion of a named component's area on
 * the side its constraints give.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Places components in the order they were added. A ROOT entry, or one whose named component has
 * no area yet, gets the whole area inside the insets. Each other entry takes its proportion of
 * that component's current rectangle on the given side, and the rectangle left over goes back to
 * that component.
 */
public class PaneLayout implements LayoutManager2
{
	LinkedHashMap<Component, PaneConstraints> constraints = new LinkedHashMap<Component, PaneConstraints>();

	public void addLayoutComponent(Component comp, Object cons) {
		constraints.put(comp, (PaneConstraints) cons);
	}

	public void addLayoutComponent(String name, Component comp) {
		constraints.put(comp, new PaneConstraints(name, name, PaneConstraints.ROOT, 0.5f));
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container target) {
		Insets in = target.getInsets();
		HashMap<String, Rectangle> areas = new HashMap<String, Rectangle>();
		Rectangle all = new Rectangle(in.left, in.top, target.getWidth() - in.left - in.right, target.getHeight() - in.top - in.bottom);
		for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet()) {
			PaneConstraints pc = e.getValue();
			Rectangle split = areas.get(pc.splitComponentName);
			Rectangle r = new Rectangle(split == null || pc.position.equals(PaneConstraints.ROOT) ? all : split);
			if (split != null && !pc.position.equals(PaneConstraints.ROOT)) {
				boolean vertical = pc.position.equals(PaneConstraints.TOP) || pc.position.equals(PaneConstraints.BOTTOM);
				int size = (int) ((vertical ? split.height : split.width) * pc.proportion);
				if (vertical) {
					r.height = size;
					split.height -= size;
					if (pc.position.equals(PaneConstraints.BOTTOM)) r.y = split.y + split.height;
					else split.y += size;
				} else {
					r.width = size;
					split.width -= size;
					if (pc.position.equals(PaneConstraints.RIGHT)) r.x = split.x + split.width;
					else split.x += size;
				}
				constraintsOwner(pc.splitComponentName).setBounds(split);
			}
			areas.put(pc.name, r);
			e.getKey().setBounds(r);
		}
	}

	Component constraintsOwner(String name) {
		for (Map.Entry<Component, PaneConstraints> e : constraints.entrySet())
			if (e.getValue().name.equals(name)) return e.getKey();
		return null;
	}

	public Dimension preferredLayoutSize(Container target) {
		Dimension d = new Dimension(0, 0);
		for (Component c : constraints.keySet()) {
			d.width = Math.max(d.width, c.getPreferredSize().width);
			d.height = Math.max(d.height, c.getPreferredSize().height);
		}
		return d;
	}

	public Dimension minimumLayoutSize(Container target) {
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
