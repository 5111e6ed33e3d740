/*
 * A panel with an opaque title bar on top and a padded content panel filling the rest. Callers set
 * the content's layout and add children through setContentLayout and addContent, not on the outer
 * panel. The outer panel's BorderLayout already holds the title and the content.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class PanelWithTitle extends JPanel
{
	JLabel l_title = new JLabel();
	JPanel content = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();

	/**
	 * alignment goes to JLabel.setHorizontalAlignment, so it takes a SwingConstants value such as
	 * LEFT or CENTER.
	 */
	public PanelWithTitle(String title, int alignment, Icon icon) {
		jbInit();
		l_title.setHorizontalAlignment(alignment);
		l_title.setIcon(icon);
		setTitle(title);
	}

	void jbInit() {
		this.setLayout(borderLayout1);
		this.setBackground(MainFrame.mainBackground);
		// The label must be opaque for its own background color to be painted.
		l_title.setOpaque(true);
		l_title.setBackground(MainFrame.secondBackground);
		l_title.setForeground(MainFrame.mainForeground);
		l_title.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		l_title.setFont(l_title.getFont().deriveFont(Font.BOLD, 14f));
		content.setBackground(MainFrame.mainBackground);
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		this.add(l_title, BorderLayout.NORTH);
		this.add(content, BorderLayout.CENTER);
	}

	public void setContentLayout(LayoutManager layout) {
		content.setLayout(layout);
	}

	public void addContent(Component component, Object constraints) {
		content.add(component, constraints);
	}

	public void setTitle(String title) {
		l_title.setText(title);
	}
}
