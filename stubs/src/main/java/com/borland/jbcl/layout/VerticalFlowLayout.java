/*
 * Stand-in for Borland JBCL's VerticalFlowLayout, which no registry serves: the members the
 * project calls, laying components out top to bottom at their preferred heights.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks visible components top to bottom at their preferred heights, with vgap between them and
 * hgap on both sides. Each takes the full inset width when hfill is set; free height is shared out
 * evenly when vfill is set, and otherwise moves the stack down for MIDDLE or BOTTOM.
 */
public class VerticalFlowLayout implements LayoutManager
{
	public static final int TOP = 0;
	public static final int MIDDLE = 1;
	public static final int BOTTOM = 2;
	int align;
	boolean hfill;
	boolean vfill;
	int hgap = 5;
	int vgap = 5;

	public VerticalFlowLayout() {
		this(TOP, true, false);
	}

	public VerticalFlowLayout(int align) {
		this(align, true, false);
	}

	public VerticalFlowLayout(int align, boolean hfill, boolean vfill) {
		this.align = align;
		this.hfill = hfill;
		this.vfill = vfill;
	}

	public void setHgap(int hgap) {
		this.hgap = hgap;
	}

	public void setVgap(int vgap) {
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container target) {
		return size(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		return size(target, false);
	}

	Dimension size(Container target, boolean preferred) {
		Dimension d = new Dimension(0, 0);
		for (Component c : target.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension cd = preferred ? c.getPreferredSize() : c.getMinimumSize();
			d.width = Math.max(d.width, cd.width);
			d.height += cd.height + vgap;
		}
		Insets in = target.getInsets();
		d.width += in.left + in.right + 2 * hgap;
		d.height += in.top + in.bottom + vgap;
		return d;
	}

	public void layoutContainer(Container target) {
		Insets in = target.getInsets();
		int width = target.getWidth() - in.left - in.right - 2 * hgap;
		int free = target.getHeight() - preferredLayoutSize(target).height;
		int visible = 0;
		for (Component c : target.getComponents()) if (c.isVisible()) visible++;
		int extra = vfill && visible > 0 ? Math.max(0, free) / visible : 0;
		int y = in.top + vgap + (vfill || free <= 0 ? 0 : align == MIDDLE ? free / 2 : align == BOTTOM ? free : 0);
		for (Component c : target.getComponents()) {
			if (!c.isVisible()) continue;
			Dimension cd = c.getPreferredSize();
			int w = hfill ? width : Math.min(cd.width, width);
			c.setBounds(in.left + hgap, y, w, cd.height + extra);
			y += cd.height + extra + vgap;
		}
	}
}
