/*
 * Drives the system function page of a main frame: it selects an option's radio button, presses
 * Apply, answers each confirmation and result box, then checks device state or the event log. open
 * brings the frame up and shows the page, apply queues the selection and the click on the event
 * thread, and answer, choose and close each poll for the next window and act on it with
 * invokeLater. The tests must therefore call them in the order the application shows its dialogs.
 * events reads the agent's event texts, so a test can look only at the entries added after a saved
 * count. image and write build the firmware files that are handed to the file chooser.
 */
package veltevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;
import jalterix.event.Event;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import veltevan.job.FreezedDialog;
import veltevan.job.SystemFunctionThread;
import veltevan.parameter.SystemFunctionDlg;
import veltevan.parameter.SystemFunctionPanel;

public class SystemFunctionTest
{
	@Test
	public void controllerActionsChangeTheStandIn() throws Exception {
		MainFrame frame = open("127.0.0.1");
		// Saves the event count so that later checks look only at entries added by this test.
		int n = events("127.0.0.1").size();
		apply(frame, "SysFunMuteBeep");
		answer(frame.getProperty("SysFunConfirm_1"), 0);
		waitFor(() -> events("127.0.0.1").subList(n, events("127.0.0.1").size()).contains("Beeper muted") ? "" : null);
		apply(frame, "SysFunResetCtlr");
		// Answering 1 presses the second button, which declines the reset; the pause and checks
		// then show the frame stays up and no reset event was logged.
		answer(frame.getProperty("SysFunConfirm_2_361"), 1);
		Thread.sleep(500);
		assertTrue(frame.isVisible());
		assertFalse(events("127.0.0.1").subList(n, events("127.0.0.1").size()).contains("Controller reset"));

		JRadioButton failOverB = button(frame, "SysFunFailOverSlotB"), deassert = button(frame, "SysFunMsgFailOverDeassert");
		// The two options sit in panels whose visibility swaps; before fail-over, only the slot B
		// option's panel is visible.
		assertTrue(failOverB.getParent().isVisible() && !deassert.getParent().isVisible());
		apply(frame, "SysFunFailOverSlotB");
		answer(frame.getProperty("SysFunConfirm_10"), 0);
		answer(frame.getProperty("SysFunMsgFailOverSecondarySuccess"), 0);
		waitFor(() -> deassert.getParent().isVisible() && !failOverB.getParent().isVisible() ? "" : null);
		// redundantStatus refreshes the peripheral status before reading it, so the value reflects
		// the device after the operation.
		assertEquals(0x3F, redundantStatus(frame));
		apply(frame, "SysFunMsgFailOverDeassert");
		answer(frame.getProperty("SysFunConfirm_11"), 0);
		answer(frame.getProperty("SysFunMsgFailOverDeassertSuccess"), 0);
		waitFor(() -> failOverB.getParent().isVisible() && !deassert.getParent().isVisible() ? "" : null);
		assertEquals(0x12, redundantStatus(frame));

		Device device = frame.getCurrentDevice().realDevice;
		// Puts 9 at offset 3 of mode page 15 so that the check below can see the restore bring it
		// back to 0.
		new Agent("127.0.0.1", 58632, false).writeModePageBlock(0, 15, 0, 0, new byte[] {0, 0, 0, 9});
		apply(frame, "SysFunRestoreFactoryDefault");
		answer(frame.getProperty("SysFunConfirm_15"), 0);
		answer(frame.getProperty("SysFunRestoreFactoryDefaultSuccess"), 0);
		device.systemFunction.ResetShutDownEngageController(0);
		assertEquals(0, device.getAgent().readModePage(0, 15, 0)[3]);
		// Sets the password back to the one every test in this class logs in with.
		device.setPassword(0, "password");
	}

	@Test
	public void failOverAndDeassertReportSuccessToTheirCaller() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		// status runs the thread synchronously on the test thread and returns its first status
		// entry; 0 is expected for both operations.
		assertEquals(0, status(frame, SystemFunctionThread.THREAD_TYPE_FAIL_CONTROLLER, false));
		assertEquals(0x3F, redundantStatus(frame));
		assertEquals(0, status(frame, SystemFunctionThread.THREAD_TYPE_DEASSERT_RESET_CONTROLLER));
		assertEquals(0x12, redundantStatus(frame));
	}

	@Test
	public void freezeDialogOfTheDesktopHoldsItsMessageAndButtons() throws Exception {
		DesktopFrame desk = onEdt(() -> new DesktopFrame());
		// The dialog is built on the event thread and must hold the given text as a label and a
		// button captioned with the Close property.
		FreezedDialog dlg = onEdt(() -> new FreezedDialog(desk, "Busy"));
		assertTrue(find(dlg, "Busy", JLabel.class) != null && find(dlg, desk.getProperty("ButClose")) != null);
		assertTrue(dlg.getWidth() > 0);
	}

	@Test
	public void pageNoticesRefreshTheSystemInformationOneAtATime() throws Exception {
		MainFrame frame = open("127.0.0.1");
		JTable table = (JTable) StartTest.find(frame.systemInfoPane, JTable.class);
		int rows = table.getRowCount();
		Vector<Throwable> thrown = new Vector<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Collects exceptions that end any thread without a handler of its own during the burst
		// below; the earlier handler is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		try {
			// Sends twenty page notices back to back; after a second, no thread may have failed
			// and the row count must be unchanged.
			for (int i = 0; i < 20; i++) frame.notifyOperation(Agent.NOTIFY_PAGE, 0, 0, 15, 0, 0, 0, 0);
			Thread.sleep(1000);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals("[]", thrown.toString());
		assertEquals(rows, table.getRowCount());
	}

	@Test
	public void firmwareAndBootRecordAreSentToTheEnd() throws Exception {
		MainFrame frame = open("127.0.0.1");
		File dir = Files.createTempDirectory("fw").toFile();
		// fw is 5000 bytes with its header text at 0 and "3.86K" at 16; br is 2100 bytes with its
		// header at 0 and an empty version at 8, and the rest of each file is zero.
		File fw = write(new File(dir, "fw.bin"), image("SIM-RAID 3016", 16, "3.86K", 5000)), br = write(new File(dir, "br.bin"), image("1.31H", 8, "", 2100));
		for (String item : new String[] {"SysFunDlFw", "SysFunDlBrFw"}) {
			int n = events("127.0.0.1").size();
			apply(frame, item);
			answer(frame.getProperty(item.equals("SysFunDlFw") ? "SysFunConfirm_4" : "SysFunConfirm_5"), 0);
			// The boot-record download asks for two files, the boot record first and then the
			// firmware.
			if (item.equals("SysFunDlBrFw")) choose(br);
			choose(fw);
			// The final confirmation's message is the property text with " ?" appended, and 1
			// presses its second button.
			answer(frame.getProperty("SysFunConfirm_20") + " ?", 1);
			assertTrue(events("127.0.0.1").subList(n, events("127.0.0.1").size()).contains("Firmware 3.86K downloaded"));
			// Waits for the job pool to empty so that the next download does not overlap this one.
			waitFor(() -> frame.getCurrentDevice().JobPool.jobs.isEmpty() ? "" : null);
		}
	}

	@Test
	public void downloadToAShutDownControllerFails() throws Exception {
		MainFrame frame = open("127.0.0.2");
		Device device = frame.getCurrentDevice().realDevice;
		try {
			apply(frame, "SysFunShutCtlr");
			answer(frame.getProperty("SysFunConfirm_3"), 1);
			// Polls until the device reports 3 from miscResetShutdownController(4) before starting
			// the download.
			waitFor(() -> device.miscResetShutdownController(4) == 3 ? "" : null);
			apply(frame, "SysFunDlFw");
			answer(frame.getProperty("SysFunConfirm_4"), 0);
			choose(write(new File(Files.createTempDirectory("fw").toFile(), "fw.bin"), image("SIM-RAID 3016", 16, "3.86K", 3000)));
			JOptionPane error = answer(frame.getProperty("SysFunFwDownloadFailShutDown"), 0);
			assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		} finally {
			// Runs even when an assertion fails, so the device does not stay in this state for
			// later tests.
			device.systemFunction.ResetShutDownEngageController(0);
		}
	}

	@Test
	public void nvramUploadDownloadSaveAndRestore() throws Exception {
		MainFrame frame = open("127.0.0.1");
		Agent agent = frame.getCurrentDevice().realDevice.getAgent();
		File file = new File(Files.createTempDirectory("nv").toFile(), "nvram.bin");
		try {
			apply(frame, "SysFunUlNvram");
			answer(frame.getProperty("SysFunConfirm_7"), 0);
			choose(file);
			answer(frame.getProperty("SysFunNvramUploadSuccess"), 0);
			assertArrayEquals(agent.readNvram(0), Files.readAllBytes(file.toPath()));
			// Fails if any open descriptor of this process still points at the uploaded file; this
			// relies on /proc/self/fd, and where it is absent listFiles returns null and the loop
			// throws NullPointerException.
			for (File fd : new File("/proc/self/fd").listFiles()) assertFalse(fd.getCanonicalFile().equals(file.getCanonicalFile()));
			agent.writeModePageBlock(0, 15, 0, 0, new byte[] {0, 0, 0, 7});
			apply(frame, "SysFunDlNvram");
			answer(frame.getProperty("SysFunConfirm_6"), 0);
			choose(file);
			// The result of this download shows in the freeze dialog, not a message box, so close
			// is used instead of answer.
			close(frame, "SysFunNvramDownloadSuccess");
			assertEquals(0, agent.readModePage(0, 15, 0)[3]);

			apply(frame, "SysFunSaveCfgToDrive");
			answer(frame.getProperty("SysFunConfirm_8"), 0);
			answer(frame.getProperty("SysFunNvramSaveSuccess"), 0);
			agent.writeModePageBlock(0, 15, 0, 0, new byte[] {0, 0, 0, 7});
			apply(frame, "SysFunLoadCfgFromDrive");
			// Loading from the drive first opens a SystemFunctionDlg, which must be confirmed with
			// OK.
			SystemFunctionDlg dlg = (SystemFunctionDlg) waitFor(() -> StartTest.showing(SystemFunctionDlg.class));
			click(dlg, frame.getProperty("ButOk"));
			close(frame, "SysFunNvramRestoreSuccess");
			assertEquals(0, agent.readModePage(0, 15, 0)[3]);
		} finally {
			// Removes nvrampath.ini from the working directory whether or not the steps passed.
			new File("nvrampath.ini").delete();
		}
	}

	@Test
	public void statisticsGiveTheHostThroughput() throws Exception {
		MainFrame frame = open("127.0.0.2");
		SystemFunctionPanel panel = frame.systemFunctionPanel;
		// The first reading is discarded; the second, taken 1.5 s later, must be 30 within 0.5.
		panel.getStatisticsPageValue();
		Thread.sleep(1500);
		assertEquals(30f, panel.getStatisticsPageValue(), 0.5f);
	}

	static MainFrame open(String ip) throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device(ip, "password", 58632, 0, 0, (byte) 4, false));
		// Waits for the system information table first, so the frame has loaded before the
		// navigation tree selection is changed.
		StartTest.systemInfoTable(frame.desk);
		onEdt(() -> {
			frame.naviTree.setSelectionPath(new TreePath(frame.sysFunNode.getPath()));
			return null;
		});
		waitFor(() -> frame.systemFunctionPanel != null && frame.systemFunctionPanel.isShowing() ? "" : null);
		return frame;
	}

	static JRadioButton button(MainFrame frame, String key) {
		// Looks up the radio button by its caption from the frame's properties; the first match in
		// component order wins.
		return (JRadioButton) find(frame.systemFunctionPanel, frame.getProperty(key));
	}

	static void apply(MainFrame frame, String key) {
		JRadioButton rb = button(frame, key);
		AbstractButton apply = find(frame.systemFunctionPanel, frame.getProperty("ButApply"));
		// Both steps go in one queued task, so the selection is in place when Apply is clicked;
		// this method returns before either step runs.
		SwingUtilities.invokeLater(() -> {
			rb.setSelected(true);
			apply.doClick();
		});
	}

	static AbstractButton find(Component c, String text) {
		return (AbstractButton) find(c, text, AbstractButton.class);
	}

	static Component find(Component c, String text, Class<?> type) {
		// Only JLabel and AbstractButton are handled, and any other type that matched would fail
		// the cast; a null caption never equals text.
		if (type.isInstance(c) && text.equals(c instanceof JLabel ? ((JLabel) c).getText() : ((AbstractButton) c).getText())) return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				if (find(child, text, type) != null) return find(child, text, type);
		return null;
	}

	/** Waits for the message box showing message and closes it with the answer (0 the first button, 1 the second). */
	static JOptionPane answer(String message, int value) throws Exception {
		JOptionPane pane = (JOptionPane) waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane p = w instanceof JDialog && w.isShowing() ? (JOptionPane) StartTest.find(w, JOptionPane.class) : null;
				// Matches only a box whose message equals the given text, so earlier or other
				// boxes are skipped.
				if (p != null && message.equals(p.getMessage())) return p;
			}
			return null;
		});
		// Setting the value closes the box, and the show call waiting on it receives value as the
		// answer.
		SwingUtilities.invokeLater(() -> pane.setValue(value));
		return pane;
	}

	static void choose(File file) throws Exception {
		Window dlg = (Window) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && StartTest.find(w, JFileChooser.class) != null) return w;
			return null;
		});
		JFileChooser chooser = (JFileChooser) StartTest.find(dlg, JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waits for the chooser's dialog to close, so the next step cannot find it again.
		waitFor(() -> dlg.isShowing() ? null : "");
	}

	/** Waits for the freeze dialog to show the message and its Close button, and presses it. */
	static void close(MainFrame frame, String key) throws Exception {
		Window dlg = (Window) waitFor(() -> {
			Window w = StartTest.showing(FreezedDialog.class);
			// The Close button must be visible as well as the message; if no button has that
			// caption, find returns null and the visibility check throws.
			return w != null && find(w, frame.getProperty(key), JLabel.class) != null && find(w, frame.getProperty("ButClose")).isVisible() ? w : null;
		});
		click(dlg, frame.getProperty("ButClose"));
		waitFor(() -> dlg.isShowing() ? null : "");
	}

	static void click(Window w, String text) {
		AbstractButton b = find(w, text);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static int status(MainFrame frame, int type, Object... target) {
		// jobFinish is overridden to do nothing, and run is called directly, so the status can be
		// read as soon as it returns.
		SystemFunctionThread thread = new SystemFunctionThread(frame, type, target) {
			public void jobFinish() {
			}
		};
		thread.run();
		return thread.status[0];
	}

	static int redundantStatus(MainFrame frame) throws Exception {
		Device device = frame.getCurrentDevice().realDevice;
		device.getPeripheralDeviceStatus().refreshData();
		return device.getRedundantStatus();
	}

	static ArrayList<String> events(String ip) throws Exception {
		LinkedList<Event> events = new LinkedList<Event>();
		// getAllEvent fills the list, and only each event's evtString is kept.
		new Agent(ip, 58632, false).getAllEvent(0, events, true);
		ArrayList<String> texts = new ArrayList<String>();
		for (Event e : events) texts.add(e.evtString);
		return texts;
	}

	static byte[] image(String head, int headLen, String version, int length) {
		byte[] b = new byte[length];
		// Copies head to offset 0 and version to headLen in a zero-filled array; this assumes
		// getBytes yields one byte per character and that both fit in length.
		System.arraycopy(head.getBytes(), 0, b, 0, head.length());
		System.arraycopy(version.getBytes(), 0, b, headLen, version.length());
		return b;
	}

	static File write(File file, byte[] data) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}
}
