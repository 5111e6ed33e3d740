/*
 * Shows a read-only table of item and value rows describing a multipath host: its name, OS, agent
 * version and address, LUN and MD counts, and one row per subsystem. The data comes from the
 * eonpath of the EonPathMainFrame found by the hash code passed in. rePaintOnly rebuilds the rows
 * from what that eonpath holds, and setText also retitles the panel.
 */
package veltevan.eonpath;

import jalterix.Device;
import jalterix.EonPath.EonPathMain;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import veltevan.DesktopFrame;
import veltevan.EonPathMainFrame;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.view.layout.PanelWithTitle;

public class EonPathInfoPane extends JPanel implements SetTextCall
{
	DesktopFrame parent;
	/**
	 * Key for parent.getContainer; that frame must still be registered whenever the rows are
	 * rebuilt.
	 */
	int MPIOMainFrameCode = 0;
	PanelWithTitle panTitle;
	JScrollPane jScrollInfo = new JScrollPane();
	DefaultTableModel model = new DefaultTableModel();
	JTable tabInfo = new JTable(model) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	public EonPathInfoPane(DesktopFrame desk, int mpioMainHashCode) {
		parent = desk;
		MPIOMainFrameCode = mpioMainHashCode;
		jbInit();
		rePaintOnly();
	}

	void jbInit() {
		panTitle = new PanelWithTitle(parent.getProperty("MultiPathInformation"), 0,
				parent.getImageIcon("", "eonpath/MPIO-information.gif"));
		panTitle.setContentLayout(new BorderLayout());
		jScrollInfo.getViewport().setBackground(MainFrame.mainBackground);
		jScrollInfo.getViewport().add(tabInfo);
		panTitle.addContent(jScrollInfo, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(panTitle, BorderLayout.CENTER);
	}

	public void rePaintOnly() {
		EonPathMain eonpath = ((EonPathMainFrame) parent.getContainer(MPIOMainFrameCode)).eonpath;
		Vector rows = new Vector();
		// hostInfo is read at indexes 0 to 2, so it needs at least three entries.
		rows.add(row("MultiPathHostName", eonpath.hostInfo[0]));
		rows.add(row("MultiPathHostOS", eonpath.hostInfo[1]));
		rows.add(row("MultiPathAgentVersion", eonpath.hostInfo[2]));
		rows.add(row("MultiPathHostAddress", eonpath.agent.ip));
		rows.add(row("MultiPathLunCount", Integer.toString(eonpath.luns.size())));
		rows.add(row("MultiPathMDCount", Integer.toString(eonpath.mds.size())));
		rows.add(row("MultiPathAvailableLunCount", Integer.toString(eonpath.availableLuns.size())));
		rows.add(row("MultiPathNotUsedLunCount", Integer.toString(eonpath.notUsedLuns.size())));
		// Each element must be a Device; its row shows the device's string form, a comma and its
		// agent's ip.
		for (Object dev : eonpath.raid_devices)
			rows.add(row("MultiPathSubsystem", dev + ", " + ((Device) dev).getAgent().ip));
		Vector columns = new Vector();
		columns.add(parent.getProperty("MultiPathInfoItem"));
		columns.add(parent.getProperty("MultiPathInfoValue"));
		// Header titles are looked up again on every rebuild, so a language change shows after
		// setText.
		model.setDataVector(rows, columns);
	}

	Vector row(String key, String value) {
		Vector row = new Vector();
		row.add(parent.getProperty(key));
		row.add(value);
		return row;
	}

	public void setText() {
		panTitle.setTitle(parent.getProperty("MultiPathInformation"));
		rePaintOnly();
	}
}
