/*
 * A modal dialog that collects an address, a port and a password and opens a connection: a Device,
 * or an EonPathMain when the checkbox is ticked. The address and port start from the desktop
 * frame's stored settings, and every label comes from its properties through setText. On OK the
 * connection object is built from the trimmed fields. Any exception, including a port that is not
 * a number, clears the password, shows the failure and leaves the dialog open. On success the
 * dialog disposes itself and hands the Device, or itself holding mpio, to the desktop frame.
 */
package veltevan;

import jalterix.Device;
import jalterix.EonPath.EonPathMain;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import veltevan.message.JOptionPanel;

import tool.Tool;

public class LoginDialog extends JDialog implements SetTextCall
{
	public DesktopFrame frame;
	/**
	 * Set only by a successful EonPath login; this dialog, rather than the object, is what
	 * openEonPathMainFrame receives.
	 */
	public EonPathMain mpio;
	public boolean initShow = true;
	JOptionPanel msg;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	/**
	 * Four rows of label and field: address, port, password, then an empty cell beside the
	 * checkbox.
	 */
	GridLayout gridLayout1 = new GridLayout(4, 2, 8, 8);
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.RIGHT);
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel l_address = new JLabel();
	JLabel l_port = new JLabel();
	JLabel l_password = new JLabel();
	JTextField tf_address = new JTextField(16);
	JTextField tf_port = new JTextField(6);
	JPasswordField pf_password = new JPasswordField(16);
	JCheckBox cb_eonpath = new JCheckBox();
	JButton btn_ok = new JButton();
	JButton btn_cancel = new JButton();

	public LoginDialog(DesktopFrame frame) {
		super(frame, "", true);
		this.frame = frame;
		// Messages are shown relative to this dialog.
		msg = new JOptionPanel(this);
		try {
			jbInit();
			pack();
			setLocationRelativeTo(frame);
		} catch (Exception ex) {
			// A build failure is logged and printed, and the dialog is still returned.
			Tool.printDebugMsg(ex);
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);
		jPanel1.setLayout(gridLayout1);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
		jPanel2.setLayout(flowLayout1);
		tf_address.setText(frame.getSets("defaultAddress"));
		tf_port.setText(frame.getSets("defaultPort"));
		btn_ok.addActionListener(new LoginDialog_btn_ok_actionAdapter(this));
		btn_cancel.addActionListener(new LoginDialog_btn_cancel_actionAdapter(this));
		// Enter in any field presses OK.
		getRootPane().setDefaultButton(btn_ok);
		getContentPane().add(jPanel1, BorderLayout.CENTER);
		getContentPane().add(jPanel2, BorderLayout.SOUTH);
		jPanel1.add(l_address, null);
		jPanel1.add(tf_address, null);
		jPanel1.add(l_port, null);
		jPanel1.add(tf_port, null);
		jPanel1.add(l_password, null);
		jPanel1.add(pf_password, null);
		// The empty label fills the left cell, so the checkbox lines up in the field column.
		jPanel1.add(new JLabel(), null);
		jPanel1.add(cb_eonpath, null);
		jPanel2.add(btn_ok, null);
		jPanel2.add(btn_cancel, null);
		setText();
	}

	public void setText() {
		setTitle(frame.getProperty("LoginDialogTitle"));
		l_address.setText(frame.getProperty("LoginAddress"));
		l_port.setText(frame.getProperty("LoginPort"));
		l_password.setText(frame.getProperty("LoginPassword"));
		cb_eonpath.setText(frame.getProperty("LoginEonPath"));
		btn_ok.setText(frame.getProperty("ButOk"));
		btn_cancel.setText(frame.getProperty("ButCancel"));
	}

	void btn_ok_actionPerformed(ActionEvent e) {
		// The return keeps the ordinary Device path from also running.
		if (cb_eonpath.isSelected()) {
			loginEonPath();
			return;
		}
		Device device;
		try {
			// Integer.parseInt throws for a blank or non-numeric port, and that error is handled
			// in the catch below like a failed connection. The remaining arguments 0, 0, (byte) 4
			// and false are the same for every login.
			device = new Device(tf_address.getText().trim(), new String(pf_password.getPassword()),
					Integer.parseInt(tf_port.getText().trim()), 0, 0, (byte) 4, false);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			// Only the password is cleared; the address and port stay for another attempt.
			pf_password.setText("");
			msg.showMessageDialog(frame.getProperty("LoginFailed") + "\n" + ex.getMessage(),
					frame.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The dialog is disposed before the desktop frame is asked to open a main frame for the
		// new device.
		dispose();
		frame.openMainFrame(device);
	}

	void loginEonPath() {
		try {
			// Built from the same three fields as a Device login, with the same parse rule for the
			// port.
			mpio = new EonPathMain(tf_address.getText().trim(), new String(pf_password.getPassword()),
					Integer.parseInt(tf_port.getText().trim()));
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
			pf_password.setText("");
			msg.showMessageDialog(frame.getProperty("LoginEonPathFailed") + "\n" + ex.getMessage(),
					frame.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		dispose();
		// Passes the dialog itself, so the frame can reach mpio and the field values through its
		// public members.
		frame.openEonPathMainFrame(this);
	}

	void btn_cancel_actionPerformed(ActionEvent e) {
		dispose();
	}
}

/**
 * Forwards OK clicks and Enter to the dialog.
 */
class LoginDialog_btn_ok_actionAdapter implements ActionListener
{
	LoginDialog adaptee;

	LoginDialog_btn_ok_actionAdapter(LoginDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_ok_actionPerformed(e);
	}
}

/**
 * Forwards Cancel clicks to the dialog.
 */
class LoginDialog_btn_cancel_actionAdapter implements ActionListener
{
	LoginDialog adaptee;

	LoginDialog_btn_cancel_actionAdapter(LoginDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_cancel_actionPerformed(e);
	}
}
