/*
 * An undecorated, non-modal dialog that shows a loading message and an optional icon over the main
 * frame. setVisible keeps two flags under the dialog's lock, so a hide that arrives before its
 * show cancels that show. A hide called off the event thread is handed to invokeLater; a show goes
 * straight to the superclass.
 */
package veltevan;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LoadingDialog extends JDialog implements SetTextCall
{
	MainFrame parent;
	JLabel l_loading = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Set when a hide arrives with no show pending; the next show then only clears it and stays
	 * hidden.
	 */
	private boolean hiddenBeforeShown = false;
	/**
	 * True from a show request until the matching hide.
	 */
	private boolean showRequested = false;

	public LoadingDialog(MainFrame parent) {
		super(parent.desk, "", false);
		this.parent = parent;
		jbInit();
	}

	void jbInit() {
		setUndecorated(true);
		getContentPane().setLayout(borderLayout1);
		l_loading.setHorizontalTextPosition(SwingConstants.CENTER);
		l_loading.setVerticalTextPosition(SwingConstants.BOTTOM);
		l_loading.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(12, 24, 12, 24)));
		getContentPane().add(l_loading, BorderLayout.CENTER);
		setText();
	}

	public void setText() {
		l_loading.setText(parent.getProperty("LoadingMessage"));
	}

	public void setMyIcon(ImageIcon icon) {
		l_loading.setIcon(icon);
		// Resizes to fit the new icon and recentres over the main frame.
		pack();
		setLocationRelativeTo(parent);
	}

	public void setVisible(boolean b) {
		synchronized (this) {
			if (b && hiddenBeforeShown) {
				hiddenBeforeShown = false;
				return;
			}
			if (!b && !showRequested) {
				hiddenBeforeShown = true;
				return;
			}
			showRequested = b;
		}
		// Only a hide from another thread is deferred; a show runs on the caller's thread.
		if (b || SwingUtilities.isEventDispatchThread()) super.setVisible(b);
		else SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				LoadingDialog.super.setVisible(false);
			}
		});
	}
}
