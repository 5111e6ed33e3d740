/*
 * Drives the configuration-information view of a MainFrame on the Swing event thread. It opens the
 * view, reads its tree, and saves it through the tree's popup menu as text, XML or host-LUN XML,
 * for a connected Device and in demo mode. Helpers post actions with onEdt or invokeLater, then
 * poll with waitFor until the expected component or file appears, because menus, choosers and
 * dialogs show up asynchronously.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltevan.StartTest.find;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Device;
import jalterix.data.LogicalDrive;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class CfgInfoTest
{
	/**
	 * Property keys of the top-level sections; each is translated through the frame's properties
	 * before being matched against the tree's first-level labels.
	 */
	static final String[] SECTIONS = {"SoftwareInformation", "SystemInformation", "ControllerSetting", "PhyDrvInformation",
			"LogicalDriveSetting", "LogicalVolumeSetting", "ChannelSetting", "hostLunMapLunList", "HostSidePara", "DriveSidePara",
			"DiskArrayPaneParmeter", "CtlrParaPaneCache", "cfgParaPaneCommunicate", "cfgParaPaneTrigger", "cfgParaPaneThreshold",
			"cfgParaPaneRedundant", "Shutdown_Configuration", "configTaskListString", "StripeList", "hostLunMapWWN", "ISCSIIQNList",
			"DataServiceList", "VolumeCopyList", "RemoteMediaExtentList"};

	@Test
	public void treeShowsEverySectionWithTheStandInsValues() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		JTree tree = showCfgInfo(frame);
		String text = treeText(tree);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// Every section must exist (child throws otherwise) and must have at least one child.
		for (String key : SECTIONS) {
			DefaultMutableTreeNode section = child(root, frame.getProperty(key));
			assertTrue(key + " is empty", section.getChildCount() > 0);
		}
		Device device = frame.getCurrentDevice().realDevice;
		assertTrue(text.contains(frame.getProperty("ControllerSetting_FwVersion") + ": " + device.getFWVersion()));
		assertTrue(text.contains(frame.getProperty("ControllerSetting_SerialNo") + ": " + device.getSerialNum()));
		assertTrue(device.dataManager.getEIObjects(12).size() > 0);
		// Each logical drive of object type 12 must appear under its translated label and ID
		// string.
		for (Object ld : device.dataManager.getEIObjects(12))
			assertTrue(text.contains(frame.getProperty("LogicalDrive") + " " + ((LogicalDrive) ld).getIdString()));
	}

	@Test
	public void popupSavesTextXmlAndLunXml() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		JTree tree = showCfgInfo(frame);
		Device device = frame.getCurrentDevice().realDevice;
		File dir = Files.createTempDirectory("cfg").toFile();

		// save takes the base name without an extension and reads back the file with .txt or .xml
		// added.
		String txt = save(frame, tree, "InfoPaneMnuCfgToFileTxt", new File(dir, "cfg"));
		assertTrue(txt.contains(frame.getProperty("ControllerSetting_FwVersion") + ": " + device.getFWVersion()));
		assertTrue(txt.contains(frame.getProperty("hostLunMapLunList")));

		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(dir, "cfg"));
		assertTrue(xml.contains("<Controller_FwVersion>" + device.getFWVersion() + "</Controller_FwVersion>"));
		assertTrue(xml.contains("<Host_Lun_Setting>"));

		String lun = save(frame, tree, "InfoPaneMnuLunSettingToFileXML", new File(dir, "lun"));
		assertTrue(lun.contains("<Host_Lun_Setting>"));
		assertTrue(lun.contains("<Host_Lun_Number attrib=\"0\">"));
		assertTrue(lun.contains("<Host_Lun_LdLvID>" + ((LogicalDrive) device.dataManager.getEIObjects(12).get(0)).getIdString() + "</Host_Lun_LdLvID>"));
		// The LUN export holds only host-LUN settings and no controller section.
		assertTrue(!lun.contains("Controller_FwVersion"));
	}

	@Test
	public void saveToAnUnwritableFileIsRefused() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		JTree tree = showCfgInfo(frame);
		// The file's parent directory does not exist, so writing it must fail.
		File file = new File(Files.createTempDirectory("cfg").toFile(), "missing/cfg.txt");
		chooseFile(popupItem(frame, tree, "InfoPaneMnuCfgToFileTxt"), file);
		// Polls for any showing dialog that contains a JOptionPane, which is the warning raised by
		// the failed save.
		JDialog warning = (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return w;
				return null;
			}
		});
		JOptionPane pane = (JOptionPane) find(warning, JOptionPane.class);
		assertEquals(frame.getProperty("message_createFileFailBecauseOfNoAuthority"), pane.getMessage());
		assertEquals(frame.getProperty("message_title_warning"), warning.getTitle());
		// Clicking the button found in the dialog dismisses the warning.
		StartTest.click((AbstractButton) find(warning, AbstractButton.class));
		assertTrue(!file.exists());
	}

	@Test
	public void demoModeShowsTheDemoTree() throws Exception {
		// A null device opens the frame in demo mode.
		MainFrame frame = openFrame(null);
		String text = treeText(showCfgInfo(frame));
		// Splitting on the text and subtracting one counts its occurrences: a single "Controller
		// Name: DemoCtlr" yields two parts, so the count is 1.
		assertEquals(1, text.split("Controller Name: DemoCtlr").length - 1);
		assertTrue(text.contains("Logical Drive ID: 3ADD9DE1"));
		assertTrue(text.contains(frame.getProperty("hostLunMapLdLvID") + ": 3ADD9DE1"));
		assertTrue(text.contains(frame.getProperty("cfgParaPaneBaudRate") + ": 38400"));
	}

	@Test
	public void demoTreeSavesAsTextAndXml() throws Exception {
		MainFrame frame = openFrame(null);
		JTree tree = showCfgInfo(frame);
		File dir = Files.createTempDirectory("cfg").toFile();
		assertTrue(save(frame, tree, "InfoPaneMnuCfgToFileTxt", new File(dir, "demo")).contains("Controller Name: DemoCtlr"));
		assertTrue(save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(dir, "demo")).contains("<Controller_Name>DemoCtlr</Controller_Name>"));
	}

	static MainFrame openFrame(final Device device) throws Exception {
		// The DesktopFrame is built, shown and asked for the main frame on the event thread, as
		// Swing requires.
		return onEdt(new Callable<MainFrame>() {
			public MainFrame call() {
				DesktopFrame desk = new DesktopFrame();
				desk.setVisible(true);
				return desk.openMainFrame(device);
			}
		});
	}

	/**
	 * Selecting the navigation node makes the frame build the info tree. The tree is taken once it
	 * is showing with more than 20 rows, so the sections have been filled in.
	 */
	static JTree showCfgInfo(final MainFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.naviTree.setSelectionPath(new TreePath(frame.cfgInfoNode.getPath()));
				return null;
			}
		});
		return (JTree) waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				return onEdt(new Callable<Object>() {
					public Object call() {
						JTree tree = frame.infoTreePanel == null ? null : (JTree) find(frame.infoTreePanel, JTree.class);
						if (tree != null && tree.isShowing() && tree.getRowCount() > 20) return tree;
						// If the tree is missing or hidden, the selection is cleared and set
						// again, because setting the same path alone would not fire a selection
						// change.
						if (tree == null || !tree.isShowing()) {
							frame.naviTree.clearSelection();
							frame.naviTree.setSelectionPath(new TreePath(frame.cfgInfoNode.getPath()));
						}
						return null;
					}
				});
			}
		});
	}

	static String treeText(final JTree tree) throws Exception {
		return onEdt(new Callable<String>() {
			public String call() {
				StringBuilder s = new StringBuilder();
				// A preorder walk puts each node's text on its own line, parents before children.
				for (Enumeration e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration(); e.hasMoreElements();)
					s.append(e.nextElement()).append('\n');
				return s.toString();
			}
		});
	}

	static DefaultMutableTreeNode child(DefaultMutableTreeNode node, String label) {
		for (int i = 0; i < node.getChildCount(); i++)
			if (node.getChildAt(i).toString().equals(label)) return (DefaultMutableTreeNode) node.getChildAt(i);
		throw new AssertionError("no section " + label);
	}

	static String save(MainFrame frame, JTree tree, String item, File file) throws Exception {
		// The written file is the base path plus .txt for keys ending in Txt and .xml otherwise,
		// e.g. InfoPaneMnuLunSettingToFileXML with base lun gives lun.xml.
		final File written = new File(file.getPath() + (item.endsWith("Txt") ? ".txt" : ".xml"));
		chooseFile(popupItem(frame, tree, item), file);
		final long[] last = {-1};
		waitFor(new Callable<Object>() {
			public Object call() throws Exception {
				long length = written.length();
				Thread.sleep(200);
				// Returns the file once it is non-empty and its length matches the previous poll
				// 200 ms earlier, meaning it has stopped growing; otherwise it stores the length
				// and keeps waiting.
				return length > 0 && length == last[0] ? written : (last[0] = length) < 0 ? written : null;
			}
		});
		return new String(Files.readAllBytes(written.toPath()), "UTF-8");
	}

	static JMenuItem popupItem(final MainFrame frame, final JTree tree, final String key) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// A right-button press with popupTrigger true at (20, 20) opens the tree's context
				// menu.
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						20, 20, 1, true, MouseEvent.BUTTON3));
				return null;
			}
		});
		return (JMenuItem) waitFor(new Callable<Object>() {
			public Object call() {
				// Scans every window for a showing popup and returns the item whose text equals
				// the translated key.
				for (Window w : Window.getWindows()) {
					JPopupMenu popup = (JPopupMenu) find(w, JPopupMenu.class);
					if (popup == null || !popup.isShowing()) continue;
					for (Component c : popup.getComponents())
						if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(frame.getProperty(key))) return c;
				}
				return null;
			}
		});
	}

	static void chooseFile(final JMenuItem item, final File file) throws Exception {
		// doClick is posted rather than called here because the file chooser it opens is modal and
		// would block this call until closed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		final JFileChooser chooser = (JFileChooser) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JFileChooser.class) != null) return find(w, JFileChooser.class);
				return null;
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Setting the file and approving it on the event thread closes the chooser as if
				// the user picked it; this method returns without waiting for the save.
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}
}
