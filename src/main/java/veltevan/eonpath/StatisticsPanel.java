/*
 * Shows a read-only table of I/O counts for every path of every multipath MD: the MD and path
 * device names, reads, writes, and read and written amounts divided by 1024. rePaintOnly asks the
 * host's eonpath to fetch statistics, then matches each path to the entry at its index. setText
 * also retitles the panel.
 */
package veltevan.eonpath;

import jalterix.AgentException;
import jalterix.EonPath.EonPathMain;
import jalterix.data.EonPathLun;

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

import tool.Tool;

public class StatisticsPanel extends JPanel implements SetTextCall
{
	static final String[] COLUMNS = {"MultiPathStatTabMD", "MultiPathCreateTabLunDev", "MultiPathStatTabReads",
			"MultiPathStatTabWrites", "MultiPathStatTabReadMB", "MultiPathStatTabWriteMB"};
	DesktopFrame parent;
	int MPIOMainFrameCode = 0;
	PanelWithTitle panTitle;
	JScrollPane jScrollStat = new JScrollPane();
	DefaultTableModel model = new DefaultTableModel();
	JTable tabStat = new JTable(model) {
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	};

	public StatisticsPanel(DesktopFrame desk, int mpioMainHashCode) {
		parent = desk;
		MPIOMainFrameCode = mpioMainHashCode;
		jbInit();
		// Builds the rows at once, which includes fetching statistics.
		rePaintOnly();
	}

	void jbInit() {
		panTitle = new PanelWithTitle(parent.getProperty("MultiPathStatistic"), 0,
				parent.getImageIcon("", "eonpath/Multipathstatic.gif"));
		panTitle.setContentLayout(new BorderLayout());
		jScrollStat.getViewport().setBackground(MainFrame.mainBackground);
		jScrollStat.getViewport().add(tabStat);
		panTitle.addContent(jScrollStat, BorderLayout.CENTER);
		setLayout(new BorderLayout());
		add(panTitle, BorderLayout.CENTER);
	}

	public void rePaintOnly() {
		EonPathMain eonpath = ((EonPathMainFrame) parent.getContainer(MPIOMainFrameCode)).eonpath;
		try {
			eonpath.initStatistics();
		} catch (AgentException ex) {
			// A failed fetch is only logged; the rows are built from whatever statistics already
			// holds.
			Tool.printDebugMsg(ex);
		}
		Vector rows = new Vector();
		for (Object md : eonpath.mds) {
			for (Object p : eonpath.getPaths((EonPathLun) md)) {
				EonPathLun path = (EonPathLun) p;
				// Paths without an entry are left out; with four entries, a path of index 4 gets
				// no row.
				if (path.index >= eonpath.statistics.length) continue;
				// Each entry is read at slots 1 to 4, so it needs at least five values.
				long[] stat = eonpath.statistics[(int) path.index];
				Vector row = new Vector();
				row.add(((EonPathLun) md).getDevPathName());
				row.add(path.getDevPathName());
				row.add(Long.toString(stat[1]));
				row.add(Long.toString(stat[2]));
				// Integer division by 1024: 3072 gives 3, 1500 gives 1.
				row.add(Long.toString(stat[3] / 1024));
				row.add(Long.toString(stat[4] / 1024));
				rows.add(row);
			}
		}
		Vector columns = new Vector();
		for (String key : COLUMNS) columns.add(parent.getProperty(key));
		model.setDataVector(rows, columns);
	}

	public void setText() {
		panTitle.setTitle(parent.getProperty("MultiPathStatistic"));
		rePaintOnly();
	}
}
