/*
 * A header strip with one bold 14-point label on the frame's secondary background, padded on every
 * side; setTitle replaces the text at any time.
 */
package veltevan.view.layout;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import veltevan.MainFrame;

public class PanelTitle extends JPanel
{
	MainFrame parent;
	JLabel l_title = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();

	public PanelTitle(MainFrame parent, String title) {
		this.parent = parent;
		jbInit();
		setTitle(title);
	}

	void jbInit() {
		this.setLayout(borderLayout1);
		this.setBackground(MainFrame.secondBackground);
		this.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
		// deriveFont keeps the label's default font family and changes only the style and size.
		l_title.setFont(l_title.getFont().deriveFont(Font.BOLD, 14f));
		l_title.setForeground(MainFrame.mainForeground);
		this.add(l_title, BorderLayout.CENTER);
	}

	public void setTitle(String title) {
		l_title.setText(title);
	}
}
