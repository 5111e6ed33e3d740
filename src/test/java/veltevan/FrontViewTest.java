/*
 * Tests the front view page, which shows one tab per enclosure, each holding a JTable whose cells
 * are DummyDrive objects. Each test opens a frame on the device, selects the front view node and
 * polls until a FrontViewPane appears in the action view. It then reads cells on the event thread
 * and compares them as compact strings built by layout. Clicks are synthetic MouseEvents
 * dispatched on the event thread. One test changes the agent's drive table while the frame is open
 * and puts it back in a finally block.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltevan.CfgInfoTest.openFrame;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import veltevan.view.FrontViewPane;

public class FrontViewTest
{
	@Test
	public void pageShowsEachEnclosuresBaysAndTheLabelTurnsThem() throws Exception {
		FrontViewPane pane = showFrontView(openFrame(device()));
		assertEquals(2, pane.jTabbedPane.getTabCount());
		// The format is rows x columns, then slot/status for each listed cell. Here the first tab
		// is 3 by 4, and cell (0,0) holds slot 1 with status 1.
		assertEquals("3x4 1/1 7/3 12/0", layout(table(pane, 0), 0, 0, 1, 2, 2, 3));
		assertEquals("2x3 13/1 16/3 17/0", layout(table(pane, 1), 0, 0, 1, 0, 1, 1));
		// Clicks every JLabel on the first tab at (8,8). Afterwards the grid reads 4 by 3, with
		// slot 9 at cell (0,0).
		for (Component c : ((Container) pane.jTabbedPane.getComponentAt(0)).getComponents())
			if (c instanceof JLabel) click(c, 8, 8);
		assertEquals("4x3 9/1 1/1 12/0", layout(table(pane, 0), 0, 0, 0, 2, 3, 0));
	}

	@Test
	public void logicalDriveViewColoursEachLdAndAClickSelectsTheWholeLd() throws Exception {
		final MainFrame frame = openFrame(device());
		FrontViewPane pane = showFrontView(frame);
		setMode(frame, FrontViewPane.LOGICAL_DRIVE_VIEW);
		JTable raid = table(pane, 0);
		// In logical drive view, each logical drive gets its own positive colour. Cell (1,2)
		// belongs to none and reads 0.
		int ld0 = drive(raid, 0, 0).color, ld1 = drive(raid, 1, 0).color;
		assertTrue(ld0 > 0 && ld1 > 0 && ld0 != ld1);
		assertEquals(ld0, drive(raid, 0, 3).color);
		assertEquals(0, drive(raid, 1, 2).color);
		// A click in logical drive view selects all four drives of that logical drive. The same
		// click in status view selects only one drive.
		clickCell(raid, 0, 1);
		assertEquals(4, pane.getSelectedCount());
		assertTrue(drive(raid, 0, 3).selected && !drive(raid, 1, 0).selected);
		setMode(frame, FrontViewPane.STATUS_VIEW);
		assertEquals(0, drive(raid, 0, 0).color);
		clickCell(raid, 0, 1);
		assertEquals(1, pane.getSelectedCount());
	}

	@Test
	public void aDrivePulledInTheStandInLeavesTheViewWithoutReopening() throws Exception {
		final MainFrame frame = openFrame(device());
		final FrontViewPane pane = showFrontView(frame);
		// Polls until queueThread is in the WAITING state before the agent is changed, so the
		// change reaches the view as a later update.
		waitFor(new Callable<Object>() {
			public Object call() {
				return frame.queueThread.getState() == Thread.State.WAITING ? frame : null;
			}
		});
		// Records, for each tab added during the update, whether it was added on the event thread.
		// Vector is used because it is synchronized.
		final Vector<Boolean> onEdt = new Vector<Boolean>();
		pane.jTabbedPane.addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		Agent agent = new Agent("127.0.0.1", 58632, false);
		// Keeps the drive records of table 11 so the finally block can write them back after
		// records are removed and the drive at (0, 2) is marked not inserted.
		byte[][] drives = agent.readTable(0, 11);
		agent.removeTableRecords(0, 11, 0, 3);
		agent.setDriveInserted(0, 2, false);
		try {
			// Polls until cell (0,1) reports status 0, which shows the update reached the open
			// view.
			waitFor(new Callable<Object>() {
				public Object call() throws Exception {
					return drive(table(pane, 0), 0, 1).status == 0 ? pane : null;
				}
			});
			DummyLD ld = frame.getCurrentDevice().getLd(frame.getCurrentDevice().drives.get(1).logicalDriveID);
			// Entry 2 of the real logical drive's drive list must read 254, and cell (0,2) must
			// then show slot -1.
			assertEquals(254, (int) ld.getRealLD().drvList.get(2));
			assertEquals(-1, drive(table(pane, 0), 0, 2).slot);
			// Requires at least one tab to have been added, and every addition to have happened on
			// the event thread.
			assertTrue(onEdt.toString(), !onEdt.isEmpty() && !onEdt.contains(false));
		} finally {
			agent.setDriveInserted(0, 2, true);
			agent.removeTableRecords(0, 11, -1, 0);
			for (byte[] drive : drives) agent.writeTableRecord(0, 11, drive);
		}
	}

	static Device device() throws Exception {
		return new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false);
	}

	static FrontViewPane showFrontView(final MainFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.naviTree.setSelectionPath(new TreePath(frame.frontViewNode.getPath()));
				return null;
			}
		});
		return (FrontViewPane) waitFor(new Callable<Object>() {
			public Object call() {
				return find(frame.actionViewPane, FrontViewPane.class);
			}
		});
	}

	static void setMode(final MainFrame frame, final int mode) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.frontViewMode.setSelectedIndex(mode);
				return null;
			}
		});
	}

	static JTable table(FrontViewPane pane, int tab) {
		return (JTable) find(pane.jTabbedPane.getComponentAt(tab), JTable.class);
	}

	static DummyDrive drive(final JTable table, final int row, final int col) throws Exception {
		return onEdt(new Callable<DummyDrive>() {
			public DummyDrive call() {
				return (DummyDrive) table.getValueAt(row, col);
			}
		});
	}

	/**
	 * cells holds row/column pairs. For example, layout(t, 0, 0, 1, 2) on a 3 by 4 table gives
	 * "3x4 s/t s/t", with one pair per cell.
	 */
	static String layout(JTable table, int... cells) throws Exception {
		String s = table.getRowCount() + "x" + table.getColumnCount();
		for (int i = 0; i < cells.length; i += 2) s += " " + drive(table, cells[i], cells[i + 1]).slot + "/" + drive(table, cells[i], cells[i + 1]).status;
		return s;
	}

	static void clickCell(JTable table, int row, int col) throws Exception {
		Rectangle r = table.getCellRect(row, col, false);
		// Clicks the centre of the cell's rectangle.
		click(table, r.x + r.width / 2, r.y + r.height / 2);
	}

	static void click(final Component c, final int x, final int y) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// dispatchEvent delivers the click synchronously to the component's listeners,
				// here with button 1 and a click count of 1.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
				return null;
			}
		});
	}
}
