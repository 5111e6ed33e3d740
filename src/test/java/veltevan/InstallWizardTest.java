/*
 * Tests the install wizard reached through the Start button on the install wizard page. With at
 * least three free drives, the wizard dialog opens. It rejects a size above the prefilled maximum
 * and accepts the maximum. The test then checks that one logical drive was added, that it uses
 * every free drive and that it shows in the config info tree. With fewer free drives, a message
 * appears instead of the wizard. Agent tables changed by a created drive are restored in a finally
 * block.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltevan.StartTest.click;
import static veltevan.StartTest.button;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.Test;

import veltevan.Installation.InstallWizardPaneNewG6;

public class InstallWizardTest
{
	@Test
	public void wizardCreatesALogicalDriveThatShowsInTheTree() throws Exception {
		Agent agent = new Agent("127.0.0.1", 58632, false);
		// Drive records are kept so they can be written back, since creating a logical drive
		// changes them.
		byte[][] drives = agent.readTable(0, 11);
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		Device device = frame.getCurrentDevice().realDevice;
		// before counts the logical drive objects of type 12, and free counts drives not yet in a
		// logical drive.
		int before = device.dataManager.getEIObjects(12).size(), free = frame.getAvailableNonLdDisk().size();
		assertTrue(free >= 3);
		pressStart(frame);
		final JDialog wizard = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				return StartTest.showing(InstallWizardPaneNewG6.class);
			}
		});
		final JTextField size = (JTextField) find(wizard, JTextField.class);
		// The size field opens with the largest allowed size, so max + 1 must fail with the
		// createFailed message.
		long max = Long.parseLong(size.getText());
		setText(size, String.valueOf(max + 1));
		click(button(wizard, frame.getProperty("ButOk")));
		assertTrue(answer(frame).startsWith(frame.getProperty("installationWizardG6_createFailed")));
		setText(size, String.valueOf(max));
		click(button(wizard, frame.getProperty("ButOk")));
		LogicalDrive ld = null;
		try {
			waitFor(new Callable<Object>() {
				public Object call() {
					return wizard.isShowing() ? null : wizard;
				}
			});
			assertEquals(before + 1, device.dataManager.getEIObjects(12).size());
			// The new logical drive is expected at index before, after the existing ones.
			ld = (LogicalDrive) device.dataManager.getEIObjects(12).get(before);
			assertEquals(max, ld.getLogicalDriveSize());
			int inLd = 0;
			for (Object o : device.dataManager.getEIObjects(11)) if (((Disk) o).getLogicalDriveID() == ld.getLogicalDriveID()) inLd++;
			// Every drive that was free must now belong to the new logical drive, which leaves
			// none free.
			assertEquals(free, inLd);
			assertTrue(frame.getCurrentDevice().LDs.containsKey(ld.getLogicalDriveID()));
			assertEquals(0, frame.getAvailableNonLdDisk().size());
			String tree = CfgInfoTest.treeText(CfgInfoTest.showCfgInfo(frame));
			assertTrue(tree.contains(frame.getProperty("LogicalDrive") + " " + ld.getIdString()));
		} finally {
			// ld stays null if the wizard never closed, and then only the drive records are
			// written back.
			if (ld != null) {
				agent.removeTableRecords(0, 12, 0, ld.getLogicalDriveID());
				agent.removeTableRecords(0, 53, 1, ld.getLogicalDriveID());
			}
			for (byte[] drive : drives) agent.writeTableRecord(0, 11, drive);
		}
	}

	@Test
	public void startWithFewerThanThreeFreeDrivesGivesTheMessage() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		assertTrue(frame.getAvailableNonLdDisk().size() < 3);
		pressStart(frame);
		assertEquals(frame.getProperty("configQuickInstallMessage_availableDrive"), answer(frame));
		assertTrue(StartTest.showing(InstallWizardPaneNewG6.class) == null);
	}

	@Test
	public void wizardPageIsPutInTheViewOnTheEventThread() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		StartTest.systemInfoTable(frame.desk);
		// shownOnEdt checks that the wizard page is placed into the view on the event thread.
		assertTrue(StartTest.shownOnEdt(frame, frame.installWizardPane.getRootNode(), frame.installWizardPane));
	}

	static void pressStart(final MainFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.naviTree.setSelectionPath(new TreePath(frame.installWizardPane.getRootNode().getPath()));
				return null;
			}
		});
		// Polls until the Start button exists and is showing, then clicks it.
		click((AbstractButton) waitFor(new Callable<Object>() {
			public Object call() {
				AbstractButton start = button(frame.actionViewPane, frame.getProperty("installationWizardG6_start"));
				return start != null && start.isShowing() ? start : null;
			}
		}));
	}

	/** Presses OK on the message dialog that shows and returns its message. */
	static String answer(MainFrame frame) throws Exception {
		// Takes the first showing JDialog with a JOptionPane.
		JDialog dialog = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return w;
				return null;
			}
		});
		String message = (String) ((JOptionPane) find(dialog, JOptionPane.class)).getMessage();
		// Clicks the first AbstractButton in the dialog and does not wait for the dialog to close.
		click((AbstractButton) find(dialog, AbstractButton.class));
		return message;
	}

	static void setText(final JTextField field, final String text) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				field.setText(text);
				return null;
			}
		});
	}
}
