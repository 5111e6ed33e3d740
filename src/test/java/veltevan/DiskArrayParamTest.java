/*
 * Tests the disk array parameter panel through the Swing UI of an opened MainFrame and checks it
 * against mode page (0, 4, 1), which an Agent reads and writes directly. Every step either runs on
 * the event thread through onEdt or polls with waitFor. A test selects a tree node, collects the
 * panel's combo boxes in component order, changes selections, then presses Apply and answers each
 * dialog that follows. The index constants pick combo boxes out of that collected list. block
 * decodes 4-byte fields of the page, so selected indexes can be compared with raw device values.
 */
package veltevan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static veltevan.StartTest.button;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.ReadaheadOptionDescriptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;

import tool.Tool;

public class DiskArrayParamTest
{
	/**
	 * Positions in the list that showPanel returns. combos walks the panel depth-first, so these
	 * indexes are correct only while the panel keeps its combo boxes in this order.
	 */
	static final int PRIORITY = 0, INIT = 1, REBUILD = 2, NORMAL = 3, TIMEOUT = 4, AV = 5, READAHEAD = 6;

	@Test
	public void applyStoresRebuildPriorityAndWriteVerifyAfterYesOnly() throws Exception {
		final Agent agent = new Agent("127.0.0.1", 58632, false);
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		ArrayList<JComboBox> cb = showPanel(frame, frame.diskArrayParaNode);
		byte[] page = agent.readModePage(0, 4, 1);
		// The new values always differ from the current ones. Priority steps through 0..3 and
		// wraps, so 3 becomes 0. Verify flips only bit 0 of block 3.
		final int priority = (block(page, 2) + 1) % 4, verify = block(page, 3) ^ 1;
		assertEquals(block(page, 2), cb.get(PRIORITY).getSelectedIndex());
		// Block 3 packs three flags: the normal flag is bit 0, the init flag is bit 1 and the
		// rebuild flag is bit 2. For example, normal 1, init 0 and rebuild 1 give 5.
		assertEquals(block(page, 3), cb.get(NORMAL).getSelectedIndex() | cb.get(INIT).getSelectedIndex() << 1 | cb.get(REBUILD).getSelectedIndex() << 2);

		select(cb.get(PRIORITY), priority);
		// Only the normal flag is changed, which matches the single bit flipped in verify.
		select(cb.get(NORMAL), verify & 1);
		// Answering No must leave the device page exactly as it was read.
		apply(frame, "No");
		// An empty task goes through onEdt before the page is compared, so the comparison comes
		// after the No answer has been handled.
		onEdt(new Callable<Object>() {
			public Object call() {
				return null;
			}
		});
		assertArrayEquals(page, agent.readModePage(0, 4, 1));
		apply(frame, "Yes");
		// The write after Yes can land later, so the test polls until both blocks hold the new
		// values.
		waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				byte[] p = agent.readModePage(0, 4, 1);
				return block(p, 2) == priority && block(p, 3) == verify ? p : null;
			}
		});
		// Switches to another node and back, so the checked values come from reopening the panel
		// rather than from the selections just made.
		showPanel(frame, frame.systemInfoPane.getRootNode());
		cb = showPanel(frame, frame.diskArrayParaNode);
		assertEquals(priority, cb.get(PRIORITY).getSelectedIndex());
		assertEquals(verify & 1, cb.get(NORMAL).getSelectedIndex());
	}

	@Test
	public void readaheadAndAvOptimizationExcludeEachOther() throws Exception {
		final Agent agent = new Agent("127.0.0.2", 58632, false);
		// Offset 16 is block 5, the AV optimization field, which is cleared here. The next line
		// sets block 2 of page (0, 3, 1), the readahead field, to 1.
		agent.writeModePageBlock(0, 4, 1, 16, new byte[4]);
		agent.writeModePageBlock(0, 3, 1, 4, new byte[] {0, 0, 0, 1});
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		// showPanel always collects combo boxes from diskArrayParamPanel, whichever node is
		// selected.
		ArrayList<JComboBox> cb = showPanel(frame, frame.cfgParaNode);
		assertEquals("SD Stream (50Mb/s)", cb.get(READAHEAD).getSelectedItem());
		// While a readahead value is set, the AV combo box is disabled. Choosing index 0 enables
		// it again.
		assertFalse(cb.get(AV).isEnabled());
		select(cb.get(READAHEAD), 0);
		assertTrue(cb.get(AV).isEnabled());
		final JComboBox readahead = cb.get(READAHEAD);
		// The selection is queued with invokeLater rather than made through select, because
		// changing it raises a dialog that answer must press from this thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				readahead.setSelectedIndex(1);
			}
		});
		answer("No");
		// After No, the selection goes back to index 0 and AV optimization stays available.
		assertEquals(0, (int) onEdt(new Callable<Integer>() {
			public Integer call() {
				return readahead.getSelectedIndex();
			}
		}));
		assertTrue(cb.get(AV).isEnabled());
		select(cb.get(AV), 1);
		assertFalse(cb.get(READAHEAD).isEnabled());
		// After Yes, AV block 5 of page 4 must read 1 and readahead block 2 of page 3 must read 0.
		// The two settings exclude each other.
		apply(frame, "Yes");
		waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				return block(agent.readModePage(0, 4, 1), 5) == 1 && block(agent.readModePage(0, 3, 1), 2) == 0 ? agent : null;
			}
		});
		showPanel(frame, frame.systemInfoPane.getRootNode());
		cb = showPanel(frame, frame.diskArrayParaNode);
		assertEquals("Fewer Streaming", cb.get(AV).getSelectedItem());
		assertFalse(cb.get(READAHEAD).isEnabled());
	}

	@Test
	public void readaheadRowFollowsTheDevice() throws Exception {
		// Clears the AV block first, so that an AV value does not account for the disabled
		// readahead row.
		new Agent("127.0.0.2", 58632, false).writeModePageBlock(0, 4, 1, 16, new byte[4]);
		Device noKey = new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false);
		// With dummyKeyType set to 0, the readahead combo box must be disabled.
		noKey.dummyKeyType = 0;
		MainFrame frame = CfgInfoTest.openFrame(noKey);
		assertFalse(showPanel(frame, frame.diskArrayParaNode).get(READAHEAD).isEnabled());
		// An anonymous subclass returns a descriptor built from 14 zero bytes. With that
		// descriptor the whole readahead row is hidden, not just disabled.
		frame = CfgInfoTest.openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false) {
			public ReadaheadOptionDescriptor getReadaheadOptionDescriptor(int page, int subpage, int item) {
				return new ReadaheadOptionDescriptor(new byte[14]);
			}
		});
		assertFalse(showPanel(frame, frame.diskArrayParaNode).get(READAHEAD).getParent().isVisible());
	}

	@Test
	public void hiddenTimeoutRowIsNotWritten() throws Exception {
		Agent agent = new Agent("127.0.0.1", 58632, false);
		// The whole page is kept so the finally block can write it back from offset 0.
		byte[] page = agent.readModePage(0, 4, 1);
		// Offset 12 is block 4, the timeout field, set here to 99.
		agent.writeModePageBlock(0, 4, 1, 12, new byte[] {0, 0, 0, 99});
		try {
			MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
			ArrayList<JComboBox> cb = showPanel(frame, frame.diskArrayParaNode);
			assertFalse(cb.get(TIMEOUT).getParent().isVisible());
			// Changing the priority gives Apply something to write. The hidden timeout row must
			// not overwrite the 99.
			select(cb.get(PRIORITY), (block(page, 2) + 1) % 4);
			apply(frame, "Yes");
			assertEquals(99, block(agent.readModePage(0, 4, 1), 4));
		} finally {
			agent.writeModePageBlock(0, 4, 1, 0, page);
		}
	}

	@Test
	public void demoModeShowsTheSampleLists() throws Exception {
		// A null device opens the frame without a device, and the panel must still fill its lists
		// with sample entries.
		MainFrame frame = CfgInfoTest.openFrame(null);
		ArrayList<JComboBox> cb = showPanel(frame, frame.diskArrayParaNode);
		assertEquals(4, cb.get(TIMEOUT).getItemCount());
		assertEquals("Multiple Streaming", cb.get(AV).getItemAt(2));
		assertEquals("2K/4K Stream (100Mb/s+)", cb.get(READAHEAD).getItemAt(3));
	}

	/**
	 * n is 1-based: block 1 starts at byte 0 and block 3 at byte 8. Each block is a 4-byte integer
	 * read by Tool.getInt.
	 */
	static int block(byte[] page, int n) {
		return Tool.getInt(page, (n - 1) * 4, 4);
	}

	/**
	 * Selecting the node builds the panel on the event thread. If no panel exists, the returned
	 * list is empty.
	 */
	static ArrayList<JComboBox> showPanel(final MainFrame frame, final javax.swing.tree.DefaultMutableTreeNode node) throws Exception {
		return onEdt(new Callable<ArrayList<JComboBox>>() {
			public ArrayList<JComboBox> call() {
				frame.naviTree.setSelectionPath(new TreePath(node.getPath()));
				ArrayList<JComboBox> list = new ArrayList<JComboBox>();
				if (frame.diskArrayParamPanel != null) combos(frame.diskArrayParamPanel, list);
				return list;
			}
		});
	}

	/**
	 * Goes depth-first in child order. A JComboBox's own children are not searched, because the
	 * JComboBox check comes first.
	 */
	static void combos(Component c, ArrayList<JComboBox> list) {
		if (c instanceof JComboBox) list.add((JComboBox) c);
		else if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) combos(child, list);
	}

	static void select(final JComboBox cb, final int index) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				cb.setSelectedIndex(index);
				return null;
			}
		});
	}

	/**
	 * After Yes, a second dialog must show the cfgParaPaneMsg_1 message and is closed with OK.
	 * After No, there is only the one dialog.
	 */
	static void apply(MainFrame frame, final String answer) throws Exception {
		StartTest.click(button(frame.diskArrayParamPanel, frame.getProperty("ButApply")));
		answer(answer);
		if (answer.equals("Yes")) assertEquals(frame.getProperty("cfgParaPaneMsg_1"), answer("OK"));
	}

	/** Presses the button on the message dialog that shows and returns its message. */
	static Object answer(final String answer) throws Exception {
		// Takes the first showing JDialog that contains a JOptionPane, in the order
		// Window.getWindows gives.
		final JDialog dialog = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return w;
				return null;
			}
		});
		AbstractButton button = (AbstractButton) waitFor(new Callable<Object>() {
			public Object call() {
				return button(dialog, answer);
			}
		});
		// The message is read before the click, while the dialog is still open.
		Object message = ((JOptionPane) find(dialog, JOptionPane.class)).getMessage();
		StartTest.click(button);
		// Waits until the dialog has closed, so the next lookup cannot find this one again.
		waitFor(new Callable<Object>() {
			public Object call() {
				return dialog.isShowing() ? null : dialog;
			}
		});
		return message;
	}
}
