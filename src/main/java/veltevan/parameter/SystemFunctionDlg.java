/*
 * Runs a confirmation dialog from its own constructor, which lays out the parts, fills the text,
 * and then sizes, centres and shows the dialog. In mode 2 the constructor then starts the NVRAM
 * restore unless opModifier is still -1. The OK and Cancel buttons reach the dialog through two
 * small adapter classes. The mode 2 flow depends on modal being true, since only then does
 * setVisible wait until a button has been pressed.
 */
package veltevan.parameter;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.SystemFunctionThread;

import tool.Tool;

/**
 * Mode 1 offers the rolling upgrade of downloaded firmware (OK engages it without a reset); mode 2 asks whether an NVRAM
 * restore brings back the password too, sets SystemFunctionPanel.opModifier (-1 cancelled, 0 without, 1 with the
 * password) and runs the restore. The dialog shows itself from its constructor.
 */
public class SystemFunctionDlg extends JDialog implements SetTextCall
{
	MainFrame parent;
	String message;
	int mode;
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	JLabel l_msg = new JLabel();
	JRadioButton rb_nvramOnly = new JRadioButton();
	JRadioButton rb_withPassword = new JRadioButton();
	ButtonGroup radioBtnGroup = new ButtonGroup();
	JButton btn_ok = new JButton();
	JButton btn_cancel = new JButton();

	public SystemFunctionDlg(MainFrame parent, String message, boolean modal, int mode) {
		super(parent.desk, "", modal);
		this.parent = parent;
		this.message = message;
		this.mode = mode;
		// Reset before showing, so Cancel or closing the window leaves -1 and no restore runs.
		if (mode == 2) SystemFunctionPanel.opModifier = -1;
		try {
			jbInit();
			setText();
			pack();
			setLocationRelativeTo(parent);
			setVisible(true);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		// Runs after setVisible returns; a non-modal dialog returns at once, with opModifier still
		// -1.
		if (mode == 2 && SystemFunctionPanel.opModifier != -1) parent.systemFunctionPanel.restoreNVRAM();
	}

	private void jbInit() throws Exception {
		getContentPane().setLayout(verticalFlowLayout1);
		getContentPane().setBackground(MainFrame.secondBackground);
		jPanel1.setLayout(verticalFlowLayout2);
		jPanel1.setBackground(MainFrame.secondBackground);
		jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
		jPanel2.setBackground(MainFrame.secondBackground);
		rb_nvramOnly.setBackground(MainFrame.secondBackground);
		rb_withPassword.setBackground(MainFrame.secondBackground);
		// NVRAM only is preselected, so OK without a change gives opModifier 0.
		rb_nvramOnly.setSelected(true);
		btn_ok.setBackground(MainFrame.buttonColor);
		btn_ok.addActionListener(new SystemFunctionDlg_btn_ok_actionAdapter(this));
		btn_cancel.setBackground(MainFrame.buttonColor);
		btn_cancel.addActionListener(new SystemFunctionDlg_btn_cancel_actionAdapter(this));
		radioBtnGroup.add(rb_nvramOnly);
		radioBtnGroup.add(rb_withPassword);
		jPanel1.add(l_msg, null);
		// Only mode 2 shows the two choices; other modes show just the message.
		if (mode == 2) {
			jPanel1.add(rb_nvramOnly, null);
			jPanel1.add(rb_withPassword, null);
		}
		jPanel2.add(btn_ok, null);
		jPanel2.add(btn_cancel, null);
		getContentPane().add(jPanel1, null);
		getContentPane().add(jPanel2, null);
	}

	public void setText() {
		setTitle(parent.getProperty(mode == 2 ? "SysFunRestoreNvram" : "MessageTitleQuestion"));
		// Mode 2 uses a fixed prompt; other modes show the message passed in.
		l_msg.setText(mode == 2 ? parent.getProperty("SysFunConfirm_12") : message);
		rb_nvramOnly.setText(parent.getProperty("SysFunRestoreNvramOnly"));
		rb_withPassword.setText(parent.getProperty("SysFunRestoreNvramWithPassword"));
		btn_ok.setText(parent.getProperty("ButOk"));
		btn_cancel.setText(parent.getProperty("ButCancel"));
	}

	void btn_ok_actionPerformed(ActionEvent e) {
		// The modal wait in the constructor ends only after this handler returns, so the
		// opModifier set below is already seen there.
		dispose();
		if (mode == 2) {
			SystemFunctionPanel.opModifier = rb_withPassword.isSelected() ? 1 : 0;
			return;
		}
		// Every mode other than 2 engages the firmware in a background job and shows the
		// SysFunConfirm_13 notice when that job finishes.
		new SystemFunctionThread(parent, SystemFunctionThread.THREAD_TYPE_ENGAGE_FIRMWARE) {
			public void jobFinish() {
				parent.msg.showMessageDialog(parent.getProperty("SysFunConfirm_13"), parent.getProperty("MessageTitleNotify"), JOptionPane.INFORMATION_MESSAGE);
			}
		}.start();
	}

	void btn_cancel_actionPerformed(ActionEvent e) {
		// Cancel only closes; in mode 2 opModifier stays -1.
		dispose();
	}
}

class SystemFunctionDlg_btn_ok_actionAdapter implements ActionListener
{
	SystemFunctionDlg adaptee;

	SystemFunctionDlg_btn_ok_actionAdapter(SystemFunctionDlg adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Forwards OK clicks to btn_ok_actionPerformed.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.btn_ok_actionPerformed(e);
	}
}

class SystemFunctionDlg_btn_cancel_actionAdapter implements ActionListener
{
	SystemFunctionDlg adaptee;

	SystemFunctionDlg_btn_cancel_actionAdapter(SystemFunctionDlg adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_cancel_actionPerformed(e);
	}
}
