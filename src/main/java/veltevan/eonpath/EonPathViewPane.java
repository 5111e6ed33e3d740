/*
 * Lists the multipath MDs of a host in a read-only table and shows the paths of one MD in a
 * reusable non-modal dialog. rePaintOnly rebuilds the MD rows from the eonpath of the
 * EonPathMainFrame found by hash code, and it also rebuilds the dialog's rows while that dialog is
 * open. shownMD is the state that links the two tables. After the caller runs
 * polling.startPolling, PollingThread refreshes that eonpath every five seconds and hands
 * rePaintOnly to the Swing event thread.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathMain;
import jalterix.data.EonPathLun;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

import tool.Tool;

public class EonPathViewPane extends JPanel implements SetTextCall
{
	/**
	 * Header keys in the order rePaintOnly adds each row's seven cells.
	 */
	static final String[] MD_COLUMNS = {"MultiPathCreateTabLunIdx", "MultiPathCreateTabLunDev", "MultiPathCreateTabLunEnclosureID",
			"MultiPathCreateTabLunLDID", "MultiPathCreateTabLunStatus", "MultiPathCreateTabLunSize", "MultiPathListTabPaths"};
	static final String[] PATH_COLUMNS = {"MultiPathCreateTabLunIdx", "MultiPathCreateTabLunDev", "MultiPathCreateTabLunStatus"};
	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	/**
	 * Created but not started here; like any Thread it can be started only once.
	 */
	public PollingThread polling = new PollingThread();
	public JDialog eonpathMDOpFrame;
	PanelWithTitle panTitle;
	JScrollPane jScrollMD = new JScrollPane();
	DefaultTableModel mdModel = new DefaultTableModel();
	JTable tabMDs = new JTable(mdModel) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	DefaultTableModel pathModel = new DefaultTableModel();
	JTable tabPaths = new JTable(pathModel) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};
	JPanel btnPanel = new JPanel();
	JButton btnPaths = new JButton();
	JPanel opBtnPanel = new JPanel();
	JButton btnClose = new JButton();
	/**
	 * MD whose paths the dialog shows; it is null while the dialog is closed, so rePaintOnly skips
	 * that refresh.
	 */
	EonPathLun shownMD;

	public EonPathViewPane(DesktopFrame desk, int mpioMainHashCode) {
		parent = desk;
		MPIOMainFrameCode = mpioMainHashCode;
		eonpathMDOpFrame = new JDialog(desk, "", false);
		jbInit();
		setText();
	}

	void jbInit() {
		panTitle = new PanelWithTitle("", 0, parent.getImageIcon("", "eonpath/list.gif"));
		panTitle.setContentLayout(new BorderLayout());
		tabMDs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollMD.getViewport().setBackground(MainFrame.mainBackground);
		jScrollMD.getViewport().add(tabMDs);
		btnPanel.setBackground(MainFrame.mainBackground);
		btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnPanel.add(btnPaths, null);
		btnPaths.addActionListener(new EonPathViewPane_btnPaths_actionAdapter(this));
		panTitle.addContent(jScrollMD, BorderLayout.CENTER);
		panTitle.addContent(btnPanel, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(panTitle, BorderLayout.CENTER);
		eonpathMDOpFrame.getContentPane().add(new JScrollPane(tabPaths), BorderLayout.CENTER);
		opBtnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		opBtnPanel.add(btnClose, null);
		btnClose.addActionListener(new EonPathViewPane_btnClose_actionAdapter(this));
		eonpathMDOpFrame.getContentPane().add(opBtnPanel, BorderLayout.SOUTH);
		eonpathMDOpFrame.setSize(520, 220);
	}

	EonPathMain eonpath() {
		return ((EonPathMainFrame) parent.getContainer(MPIOMainFrameCode)).eonpath;
	}

	public void rePaintOnly() {
		EonPathMain eonpath = eonpath();
		// Saved before setDataVector, which clears the selection, and restored by position
		// afterwards, so a reordered list may select another MD.
		int selected = tabMDs.getSelectedRow();
		Vector rows = new Vector();
		for (Object o : eonpath.mds) {
			EonPathLun md = (EonPathLun) o;
			ArrayList paths = eonpath.getPaths(md);
			int ok = 0;
			// Counts paths whose state has bit 2 set, the same test that marks an MD OK; states 3,
			// 1 and 6 give ok = 2.
			for (Object p : paths) ok += (((EonPathLun) p).getState() & 2) != 0 ? 1 : 0;
			Vector row = new Vector();
			row.add(Long.toString(md.index));
			row.add(md.getDevPathName());
			row.add("0x" + Integer.toHexString(md.getLunUid()).toUpperCase());
			row.add("0x" + Long.toHexString(md.getLunLDId()).toUpperCase());
			row.add(parent.getProperty((md.getState() & 2) != 0 ? "MultiPathStateOK" : "MultiPathStateFailure"));
			row.add(md.getDevSize() + "(MB)");
			// Example: three paths, two of them OK, shows "3 (2 OK)" with OK in the current
			// language.
			row.add(paths.size() + " (" + ok + " " + parent.getProperty("MultiPathStateOK") + ")");
			rows.add(row);
		}
		mdModel.setDataVector(rows, columns(MD_COLUMNS));
		if (selected >= 0 && selected < rows.size()) tabMDs.setRowSelectionInterval(selected, selected);
		// Disabled when empty because btnPaths_actionPerformed falls back to row 0, which must
		// exist.
		btnPaths.setEnabled(rows.size() > 0);
		if (shownMD != null) showPaths(shownMD.index);
	}

	Vector columns(String[] keys) {
		Vector columns = new Vector();
		for (String key : keys) columns.add(parent.getProperty(key));
		return columns;
	}

	void showPaths(long mdIndex) {
		EonPathMain eonpath = eonpath();
		shownMD = null;
		// Finds the MD again by index in fresh data; with duplicates the last match wins. If none
		// is found the method returns and the dialog keeps its old rows and title.
		for (Object o : eonpath.mds)
			if (((EonPathLun) o).index == mdIndex) shownMD = (EonPathLun) o;
		if (shownMD == null) return;
		Vector rows = new Vector();
		for (Object p : eonpath.getPaths(shownMD)) {
			EonPathLun path = (EonPathLun) p;
			Vector row = new Vector();
			row.add(Long.toString(path.index));
			row.add(path.getDevPathName());
			row.add(parent.getProperty(pathStateKey(path.getState())));
			rows.add(row);
		}
		pathModel.setDataVector(rows, columns(PATH_COLUMNS));
		eonpathMDOpFrame.setTitle(parent.getProperty("MultiPathMDPathsTitle") + " - " + shownMD.getDevPathName());
	}

	/**
	 * A clear bit 2 means failure whatever else is set; otherwise bit 4 marks passive. Examples: 6
	 * gives passive, 2 gives OK, 4 gives failure.
	 */
	String pathStateKey(int state) {
		if ((state & 2) == 0) return "MultiPathStateFailure";
		return (state & 4) != 0 ? "MultiPathStatePassive" : "MultiPathStateOK";
	}

	void btnPaths_actionPerformed(ActionEvent e) {
		int row = tabMDs.getSelectedRow();
		// With no selection it falls back to the first row; column 0 holds the index as written by
		// Long.toString.
		if (row < 0) row = 0;
		showPaths(Long.parseLong((String) mdModel.getValueAt(row, 0)));
		eonpathMDOpFrame.setLocationRelativeTo(this);
		eonpathMDOpFrame.setVisible(true);
	}

	void btnClose_actionPerformed(ActionEvent e) {
		// Clearing shownMD stops rePaintOnly from rebuilding the hidden dialog.
		shownMD = null;
		eonpathMDOpFrame.setVisible(false);
	}

	public void setText() {
		panTitle.setTitle(parent.getProperty("MultiPathListMD"));
		btnPaths.setText(parent.getProperty("MultiPathListPaths"));
		btnClose.setText(parent.getProperty("ButClose"));
		// Also rebuilds the tables so headers and state words change language.
		rePaintOnly();
	}

	/** Re-reads the host's LUNs and MDs every 5 s and shows them; stops when interrupted. */
	public class PollingThread extends Thread
	{
		PollingThread() {
			setDaemon(true);
		}

		public void startPolling() {
			start();
		}

		public void run() {
			// Sleeps first, so the first refresh comes five seconds after the start. An interrupt
			// during the sleep clears the flag and raises InterruptedException, hence the return.
			while (!isInterrupted()) {
				try {
					Thread.sleep(5000L);
					EonPathMain eonpath = eonpath();
					eonpath.initLuns();
					eonpath.initMDs();
					eonpath.initAvailableLuns();
					eonpath.initNotUsedLUNs();
				} catch (InterruptedException ex) {
					return;
				} catch (AgentException ex) {
					Tool.printDebugMsg(ex);
					continue;
				}
				// The table models are changed on the Swing event thread, not on this one.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						rePaintOnly();
					}
				});
			}
		}
	}
}

class EonPathViewPane_btnPaths_actionAdapter implements ActionListener
{
	EonPathViewPane adaptee;

	EonPathViewPane_btnPaths_actionAdapter(EonPathViewPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Forwards the Paths click to btnPaths_actionPerformed.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.btnPaths_actionPerformed(e);
	}
}

class EonPathViewPane_btnClose_actionAdapter implements ActionListener
{
	EonPathViewPane adaptee;

	EonPathViewPane_btnClose_actionAdapter(EonPathViewPane adaptee) {
		this.adaptee = adaptee;
	}

	/**
	 * Forwards the dialog's Close click.
	 */
	public void actionPerformed(ActionEvent e) {
		adaptee.btnClose_actionPerformed(e);
	}
}
