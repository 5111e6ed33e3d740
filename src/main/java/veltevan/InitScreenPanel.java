/*
 * Shows the text stored under the DesktopFrameTitle key, centred on a panel with the shared main
 * background. setText repeats the lookup, so calling it again refreshes the label from the desktop
 * frame's current property values.
 */
package veltevan;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class InitScreenPanel extends JPanel implements SetTextCall
{
	DesktopFrame desk;
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel l_title = new JLabel("", SwingConstants.CENTER);

	/**
	 * jbInit runs after desk is stored, because its closing setText call reads properties through
	 * desk.
	 */
	public InitScreenPanel(DesktopFrame desk) {
		this.desk = desk;
		jbInit();
	}

	void jbInit() {
		setLayout(borderLayout1);
		setBackground(MainFrame.mainBackground);
		add(l_title, BorderLayout.CENTER);
		setText();
	}

	public void setText() {
		l_title.setText(desk.getProperty("DesktopFrameTitle"));
	}
}
