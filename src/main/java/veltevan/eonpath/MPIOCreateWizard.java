/*
 * Offers a modal dialog for building a multipath MD from one available LUN. setText fills the
 * table from the frame's availableLuns and selects the first row, and each selection change lists
 * that LUN's paths below the table. OK asks the agent to make the MD from the LUN's unique ID,
 * re-reads the frame's data and closes. A failure shows a localized error and leaves the dialog
 * open. The constructor lays out and sizes the dialog but does not show it.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathException;
import jalterix.EonPath.EonPathMain;
import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.SetTextCall;
import veltevan.message.JOptionPanel;

import tool.Tool;

public class MPIOCreateWizard extends JDialog implements SetTextCall
{
	/**
	 * Header keys for the five cells each row gets in setText.
	 */
	static final String[] COLUMNS = {"MultiPathCreateTabLunIdx", "MultiPathCreateTabLunDev", "MultiPathCreateTabLunEnclosureID",
			"MultiPathCreateTabLunLDID", "MultiPathCreateTabLunSize"};
	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	JOptionPanel msg;
	JLabel l_select = new JLabel();
	JLabel l_paths = new JLabel();
	DefaultTableModel model = new DefaultTableModel();
	JTable tabLuns = new JTable(model) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	JPanel btnPanel = new JPanel();
	JButton btn_ok = new JButton();
	JButton btn_cancel = new JButton();
	/**
	 * Row i of the table is luns.get(i). setText sets both, and no row sorter is installed, so
	 * view and list indexes agree.
	 */
	ArrayList luns = new ArrayList();

	public MPIOCreateWizard(DesktopFrame desk, int mpioMainHashCode) {
		super(desk, "", true);
		parent = desk;
		MPIOMainFrameCode = mpioMainHashCode;
		msg = new JOptionPanel(this);
		try {
			jbInit();
			// Text and rows are filled before pack so the size fits them.
			setText();
			pack();
			setLocationRelativeTo(desk);
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
	}

	void jbInit() throws Exception {
		JPanel content = new JPanel(new BorderLayout(0, 8));
		content.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
		tabLuns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Added before setText fills the table, so its row-0 selection already updates the paths
		// label.
		tabLuns.getSelectionModel().addListSelectionListener(new MPIOCreateWizard_tabLuns_listSelectionAdapter(this));
		JScrollPane scroll = new JScrollPane(tabLuns);
		scroll.setPreferredSize(new Dimension(560, 160));
		content.add(l_select, BorderLayout.NORTH);
		content.add(scroll, BorderLayout.CENTER);
		content.add(l_paths, BorderLayout.SOUTH);
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(btn_ok, null);
		btnPanel.add(btn_cancel, null);
		btn_ok.addActionListener(new MPIOCreateWizard_btn_ok_actionAdapter(this));
		btn_cancel.addActionListener(new MPIOCreateWizard_btn_cancel_actionAdapter(this));
		getContentPane().add(content, BorderLayout.CENTER);
		getContentPane().add(btnPanel, BorderLayout.SOUTH);
	}

	EonPathMainFrame mainFrame() {
		return (EonPathMainFrame) parent.getContainer(MPIOMainFrameCode);
	}

	public void setText() {
		setTitle(parent.getProperty("MultiPathCreateMDTitle"));
		l_select.setText(parent.getProperty("MultiPathCreateSelectLun"));
		btn_ok.setText(parent.getProperty("ButOk"));
		btn_cancel.setText(parent.getProperty("ButCancel"));
		Vector rows = new Vector();
		// Assigned before the selection below, because the listener that selection fires reads
		// luns.
		luns = mainFrame().eonpath.availableLuns;
		for (Object o : luns) {
			EonPathLun lun = (EonPathLun) o;
			Vector row = new Vector();
			row.add(Long.toString(lun.index));
			row.add(lun.getDevPathName());
			row.add("0x" + Integer.toHexString(lun.getLunUid()).toUpperCase());
			row.add("0x" + Long.toHexString(lun.getLunLDId()).toUpperCase());
			row.add(lun.getDevSize() + "(MB)");
			rows.add(row);
		}
		Vector columns = new Vector();
		for (String key : COLUMNS) columns.add(parent.getProperty(key));
		model.setDataVector(rows, columns);
		if (rows.size() > 0) tabLuns.setRowSelectionInterval(0, 0);
		// With no LUN there is nothing to pick, so OK stays disabled.
		btn_ok.setEnabled(rows.size() > 0);
	}

	EonPathLun selectedLun() {
		int row = tabLuns.getSelectedRow();
		return row < 0 ? null : (EonPathLun) luns.get(row);
	}

	void tabLuns_valueChanged(ListSelectionEvent e) {
		EonPathLun lun = selectedLun();
		String paths = "";
		if (lun != null)
			for (Object p : mainFrame().eonpath.getPaths(lun)) paths += " " + ((EonPathLun) p).getDevPathName();
		l_paths.setText(parent.getProperty("MultiPathCreatePaths") + paths);
	}

	void btn_ok_actionPerformed(ActionEvent e) {
		EonPathLun lun = selectedLun();
		if (lun == null) return;
		EonPathMainFrame frame = mainFrame();
		try {
			// reInitAll runs inside the same try, so a failure there after the agent call returned
			// is also reported and keeps the dialog open.
			frame.eonpath.agent.EonPathMakeMD(lun.getUniqueId());
			frame.reInitAll();
		} catch (EonPathException ex) {
			Tool.printDebugMsg(ex);
			// The agent's status picks the message key through errorKey.
			msg.showMessageDialog(parent.getProperty(errorKey(ex.status)), parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (AgentException ex) {
			Tool.printDebugMsg(ex);
			msg.showMessageDialog(parent.getProperty("MultiPathCreateFailed") + "\n" + ex.getMessage(),
					parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Closes only on success; both error paths return first.
		dispose();
	}

	String errorKey(int status) {
		// Examples: -1 gives MultiPathCreateErrorOS, 3 gives MultiPathCreateError3.
		return status == -1 ? "MultiPathCreateErrorOS" : "MultiPathCreateError" + status;
	}

	void btn_cancel_actionPerformed(ActionEvent e) {
		// Cancel closes without contacting the agent.
		dispose();
	}
}

class MPIOCreateWizard_btn_ok_actionAdapter implements ActionListener
{
	MPIOCreateWizard adaptee;

	MPIOCreateWizard_btn_ok_actionAdapter(MPIOCreateWizard adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_ok_actionPerformed(e);
	}
}

class MPIOCreateWizard_btn_cancel_actionAdapter implements ActionListener
{
	MPIOCreateWizard adaptee;

	MPIOCreateWizard_btn_cancel_actionAdapter(MPIOCreateWizard adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.btn_cancel_actionPerformed(e);
	}
}

/**
 * Passes table selection changes, including those caused by setText, to tabLuns_valueChanged.
 */
class MPIOCreateWizard_tabLuns_listSelectionAdapter implements ListSelectionListener
{
	MPIOCreateWizard adaptee;

	MPIOCreateWizard_tabLuns_listSelectionAdapter(MPIOCreateWizard adaptee) {
		this.adaptee = adaptee;
	}

	public void valueChanged(ListSelectionEvent e) {
		adaptee.tabLuns_valueChanged(e);
	}
}
