/*
 * End-to-end GUI tests of the desktop application against a device agent on a local port, plus
 * shared helpers that the other test classes import. The helpers differ by thread: onEdt runs a
 * Callable on the event thread and returns its result, click and submit queue work with
 * invokeLater and return at once, and waitFor polls from the test thread until a condition gives a
 * non-null value. Each test therefore triggers an action and then waits for the window or state
 * that should follow. find and button walk the component tree depth-first, and systemInfoTable,
 * rows and cell read the system information table as it is rendered.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jalterix.Agent;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class StartTest
{
	@Test
	public void loginOpensMainFrameAndWrongPasswordIsRefused() throws Exception {
		// Starting through main shows the login dialog, which is found by polling for a showing
		// LoginDialog.
		DesktopFrame.main(new String[0]);
		final LoginDialog login = (LoginDialog) waitFor(new Callable<Object>() {
			public Object call() {
				return showing(LoginDialog.class);
			}
		});
		submit(login, "wrong");
		// The refused login shows a JDialog that holds a JOptionPane; its first button closes it,
		// and the login dialog must still be showing afterwards.
		JDialog error = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return w;
				return null;
			}
		});
		click((AbstractButton) find(error, AbstractButton.class));
		assertTrue(login.isShowing());
		submit(login, "password");
		JTable table = systemInfoTable(login.frame);
		// rows joins every row as "name=value;", so these checks are substring matches on that
		// string.
		assertTrue(rows(table).contains("Firmware Version=3.86K"));
		assertTrue(rows(table).contains("CPU Temp Sensor="));
	}

	@Test
	public void pollingShowsAChangedSensorValue() throws Exception {
		final DesktopFrame desk = onEdt(new Callable<DesktopFrame>() {
			public DesktopFrame call() throws Exception {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				desk.openMainFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
				return desk;
			}
		});
		final JTable table = systemInfoTable(desk);
		// Sends a raw value of 612 through a separate Agent; the wait below accepts any table
		// reading within 2 of 61.2.
		new Agent("127.0.0.1", 58632, false).setSafteDeviceStatus(0, 0, 3, 1, 612);
		waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				// The regex keeps only the number after "Board1 Temp Sensor="; if that row is
				// absent, the whole string remains, parseFloat throws, and waitFor passes the
				// exception on instead of retrying.
				String row = rows(table).replaceAll("(?s).*Board1 Temp Sensor=([0-9.]+) C.*", "$1");
				return Math.abs(Float.parseFloat(row) - 61.2f) < 2 ? row : null;
			}
		});
	}

	@Test
	public void batteryNotReadyShowsForcedWriteThroughUntilItIsReady() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		JTable table = systemInfoTable(frame.desk);
		// Battery status 2 must show the forced write-through text in row 0, column 3, and status
		// 1 must clear it back to empty.
		writeThroughShows(table, 2, frame.getProperty("AppendForcedWT"));
		writeThroughShows(table, 1, "");
	}

	static void writeThroughShows(final JTable table, int batteryStatus, final String text) throws Exception {
		new Agent("127.0.0.2", 58632, false).setSafteDeviceStatus(0, 0, 7, batteryStatus, batteryStatus == 1 ? 100 : 0);
		waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				// Reads the cell on the event thread, because cell renders it through the table's
				// renderer.
				return onEdt(new Callable<Object>() {
					public Object call() {
						return table.getRowCount() > 0 && text.equals(cell(table, 0, 3)) ? table : null;
					}
				});
			}
		});
	}

	@Test
	public void notificationRefreshesTheDeviceThroughTheQueue() throws Exception {
		final Vector<Long> codes = new Vector<Long>();
		// The anonymous subclass records each notification code before handing it to the real
		// handler, so the test can check which notifications arrived.
		final MainFrame frame = new MainFrame(new DesktopFrame(), new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false)) {
			public void notifyOperation(long code, long type, long uid, long d1, long d2, long d3, long d4, long cmd) {
				codes.add(code);
				super.notifyOperation(code, type, uid, d1, d2, d3, d4, cmd);
			}
		};
		final SAFTEDevice fan = (SAFTEDevice) frame.getCurrentDevice().realDevice.SAFTEDevices.values().iterator().next().get(0);
		// Waits until the queue thread is parked in WAITING, so the status change is sent only
		// after that thread has started and gone idle.
		waitFor(new Callable<Object>() {
			public Object call() {
				return frame.queueThread.getState() == Thread.State.WAITING ? frame : null;
			}
		});
		new Agent("127.0.0.2", 58632, false).setSafteDeviceStatus(0, 0, 0, 2, 0);
		waitFor(new Callable<Object>() {
			public Object call() {
				return "Fan Failure".equals(fan.getStatusString()) ? fan : null;
			}
		});
		// The fan's new status must have come with a device-status notification, and its value
		// string must be empty.
		assertTrue(codes.contains((long) Agent.NOTIFY_DEVICE_STATUS));
		assertEquals("", fan.getDeviceValueString());
	}

	@Test
	public void demoOptionShowsTheDemoRows() throws Exception {
		DesktopFrame.main(new String[] {"-demo"});
		DesktopFrame desk = (DesktopFrame) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof DesktopFrame && w.isShowing() && ((DesktopFrame) w).desktop.getAllFrames().length > 0
							&& ((MainFrame) ((DesktopFrame) w).desktop.getAllFrames()[0]).dummyMode) return w;
				return null;
			}
		});
		JTable table = systemInfoTable(desk);
		assertEquals(13, table.getRowCount());
		assertTrue(rows(table).contains("Controller Fan 0=;"));
	}

	@Test
	public void systemInformationIsPutInTheViewOnTheEventThread() throws Exception {
		final MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		systemInfoTable(frame.desk);
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.naviTree.setSelectionPath(new TreePath(frame.sysFunNode.getPath()));
				return null;
			}
		});
		assertTrue(shownOnEdt(frame, frame.systemInfoPane.getRootNode(), frame.systemInfoPane));
	}

	/** Selects the page's node and tells whether the view took the page on the event thread. */
	static boolean shownOnEdt(final MainFrame frame, final DefaultMutableTreeNode node, final Component page) throws Exception {
		final Vector<Boolean> onEdt = new Vector<Boolean>();
		// For each component added to the viewport, records whether the addition ran on the event
		// thread.
		frame.actionViewPane.getViewport().addContainerListener(new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				onEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.naviTree.setSelectionPath(new TreePath(node.getPath()));
				return null;
			}
		});
		waitFor(new Callable<Object>() {
			public Object call() {
				return page.isShowing() ? page : null;
			}
		});
		// True only when at least one addition was seen and every recorded one was on the event
		// thread; an empty record gives false.
		return !onEdt.isEmpty() && !onEdt.contains(false);
	}

	static JTable systemInfoTable(final DesktopFrame desk) throws Exception {
		return (JTable) waitFor(new Callable<Object>() {
			public Object call() {
				// With no internal frame yet, returns null so that waitFor keeps polling.
				if (desk.desktop.getAllFrames().length == 0) return null;
				JTable table = (JTable) find(((MainFrame) desk.desktop.getAllFrames()[0]).actionViewPane, JTable.class);
				// Requiring more than 5 rows waits for the table to be filled, not just created.
				return table != null && table.getRowCount() > 5 ? table : null;
			}
		});
	}

	static String rows(final JTable table) throws Exception {
		return onEdt(new Callable<String>() {
			public String call() {
				StringBuilder s = new StringBuilder();
				for (int r = 0; r < table.getRowCount(); r++)
					s.append(cell(table, r, 1)).append('=').append(cell(table, r, 2)).append(";");
				return s.toString();
			}
		});
	}

	static String cell(JTable table, int row, int column) {
		// Going through the renderer gives the text as displayed; a renderer that is not a JLabel
		// would throw ClassCastException.
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	static void submit(final LoginDialog login, final String password) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				login.pf_password.setText(password);
				login.btn_ok.doClick();
			}
		});
	}

	static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	static Window showing(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing()) return w;
		return null;
	}

	static Component find(Component c, Class<?> type) {
		// Depth-first search that returns the first match in component order, including c itself.
		if (type.isInstance(c)) return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type);
				if (found != null) return found;
			}
		return null;
	}

	static AbstractButton button(Object c, String text) {
		// Matches the exact caption with equals, so text must not be null.
		if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				AbstractButton found = button(child, text);
				if (found != null) return found;
			}
		return null;
	}

	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		// invokeAndWait blocks until the call has run, and get then returns its value or rethrows
		// its failure wrapped in ExecutionException; calling this on the event thread makes
		// invokeAndWait throw an Error.
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static Object waitFor(Callable<Object> condition) throws Exception {
		// Makes up to 150 tries 100 ms apart, about 15 seconds, before failing with an
		// AssertionError.
		for (int i = 0; i < 150; i++) {
			Object result = condition.call();
			if (result != null) return result;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
