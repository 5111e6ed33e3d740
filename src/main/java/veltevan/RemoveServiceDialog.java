/*
 * Shows a modal dialog over the main frame's desk with the current device's model name, serial
 * number in upper-case hex, FW and BR versions and board ID, closed by one button. The constructor
 * lays out the parts, fills their text through setText, then sizes, centres and shows the dialog.
 * Because the dialog is modal, the constructor returns only after the button disposes it.
 */
package veltevan;

import jalterix.Device;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import tool.Tool;

/** The service page a hidden key opens: the subsystem's service figures, closed with one button. */
public class RemoveServiceDialog extends JDialog implements SetTextCall
{
	MainFrame parent;
	JLabel lab_info = new JLabel();
	JPanel pane_button = new JPanel();
	JButton btn_close = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();

	public RemoveServiceDialog(MainFrame parent) {
		super(parent.desk, "", true);
		this.parent = parent;
		try {
			jbInit();
		} catch (Exception ex) {
			// A failure while building is only logged; the dialog is still packed and shown.
			Tool.printDebugMsg(ex);
		}
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);
		getContentPane().add(lab_info, BorderLayout.CENTER);
		getContentPane().add(pane_button, BorderLayout.SOUTH);
		pane_button.setLayout(flowLayout1);
		pane_button.add(btn_close);
		btn_close.addActionListener(new RemoveServiceDialog_btn_close_actionAdapter(this));
		setText();
	}

	public void setText() {
		Device device = parent.getCurrentDevice().realDevice;
		setTitle(parent.getProperty("RemoveServiceDialogTitle"));
		// Example: serial number 255 shows as FF.
		lab_info.setText("<html>" + device.getModelName() + "<br>" + Integer.toHexString(device.getSerialNum()).toUpperCase() + "<br>"
				+ device.getFWVersion() + " / " + device.getBRVersion() + "<br>" + device.getBoardID() + "</html>");
		btn_close.setText(parent.getProperty("ButClose"));
	}

	void btn_close_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Routes the close button's click to btn_close_actionPerformed.
 */
class RemoveServiceDialog_btn_close_actionAdapter implements ActionListener
{
	RemoveServiceDialog adaptee;

	RemoveServiceDialog_btn_close_actionAdapter(RemoveServiceDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_close_actionPerformed(e);
	}
}
