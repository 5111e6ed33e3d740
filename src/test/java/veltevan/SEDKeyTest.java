/*
 * Drives the SED key menu items of a main frame opened on a local device, then checks both the
 * message each dialog flow ends with and the key the agent holds afterwards. The key is cleared
 * through the agent at the start and again at the end, so the create flow starts with no key. run
 * clicks a menu item, answer fills whichever form of the dialog appears (old password or new
 * password) and presses OK, and run then reads and dismisses the message box that follows.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static veltevan.StartTest.button;
import static veltevan.EonPathTest.dialogWith;
import static veltevan.StartTest.click;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import veltevan.dialog.SEDKeyDialog;

public class SEDKeyTest
{
	@Test
	public void keyIsEnabledThenModifiedGivenTheOldPassword() throws Exception {
		final MainFrame frame = onEdt(new Callable<MainFrame>() {
			public MainFrame call() throws Exception {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				return desk.openMainFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
			}
		});
		Agent agent = frame.getCurrentDevice().realDevice.getAgent();
		// Resets the key that the test later reads back through getSEDKeys(0).get(-1), so the
		// create item acts on an empty key.
		agent.setSEDKey(0, -1, "");
		assertEquals("The SED key was saved.", run(frame.sedCreateItem, null, "key-one1"));
		assertEquals("key-one1", agent.getSEDKeys(0).get(-1));
		// A wrong old password must leave the stored key unchanged, which the next assertion
		// checks.
		assertEquals("Wrong password.", run(frame.sedModifyItem, "wrong", "key-two2"));
		assertEquals("key-one1", agent.getSEDKeys(0).get(-1));
		assertEquals("The SED key was saved.", run(frame.sedModifyItem, "key-one1", "key-two2"));
		assertEquals("key-two2", agent.getSEDKeys(0).get(-1));
		agent.setSEDKey(0, -1, "");
		frame.desk.dispose();
	}

	/** Picks the menu item, answers the dialog (the old password, if any, then the new one) and returns the message shown. */
	static String run(JMenuItem item, String old, String pw) throws Exception {
		click(item);
		// Only the modify flow passes an old password, and its dialog is answered before the
		// new-password dialog.
		if (old != null) answer(old, true);
		answer(pw, false);
		// Waits for the message box that follows the dialogs; the text of its first JLabel becomes
		// the return value.
		Window msg = (Window) waitFor(dialogWith(JOptionPane.class));
		String text = ((JLabel) find(find(msg, JOptionPane.class), JLabel.class)).getText();
		click(button(msg, "OK"));
		return text;
	}

	static void answer(final String pw, final boolean old) throws Exception {
		// The old-password panel's visibility tells the two forms of the dialog apart, so this
		// wait matches only the form this call is meant to fill.
		final SEDKeyDialog dlg = (SEDKeyDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof SEDKeyDialog && w.isShowing() && ((SEDKeyDialog) w).getJPanelOldPass().isVisible() == old) return w;
				return null;
			}
		});
		onEdt(new Callable<Object>() {
			public Object call() {
				dlg.getJRButtonStd().setSelected(true);
				// The new password goes into both the new and confirm fields so that they match;
				// the old form has a single field.
				for (JTextField f : old ? new JTextField[] {dlg.getJPassFieldOldPass()} : new JTextField[] {dlg.getJPassFieldNewPass(), dlg.getJPassFieldConfPass()}) f.setText(pw);
				return null;
			}
		});
		click(button(dlg, "OK"));
	}
}
