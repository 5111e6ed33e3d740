/*
 * Clicks the media scan menu item, reads the message from the dialog that appears and closes it.
 * The message must list every scheduled media scan with its target, one per line.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static veltevan.StartTest.find;
import static veltevan.StartTest.waitFor;

import jalterix.Device;
import jalterix.data.LogicalDrive;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

public class MediaScanScheduleTest
{
	@Test
	public void menuListsEachMediaScanWithItsTarget() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		// The logical drive ID appears in uppercase hex, so an ID of 26 shows as 1A.
		String ld = Integer.toHexString(((LogicalDrive) frame.getCurrentDevice().realDevice.dataManager.getEIObjects(12).get(0)).getLogicalDriveID());
		assertEquals("Media Scan - Channel: 6, Drive ID: 0\nMedia Scan - Slot: 5\nMedia Scan - Logical Drive ID: " + ld.toUpperCase()
				+ "\nMedia Scan - All Logical Drives\nMedia Scan - Spare Drives", showList(frame));
	}

	static String showList(MainFrame frame) throws Exception {
		StartTest.click(frame.mediaScanMenuItem);
		final JDialog dialog = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return w;
				return null;
			}
		});
		// The message is read before OK is clicked, while the dialog is still open.
		String text = (String) ((JOptionPane) find(dialog, JOptionPane.class)).getMessage();
		StartTest.click((AbstractButton) find(dialog, AbstractButton.class));
		// Waits until the dialog has closed, so later lookups do not find it again.
		waitFor(new Callable<Object>() {
			public Object call() {
				return dialog.isShowing() ? null : dialog;
			}
		});
		return text;
	}
}
