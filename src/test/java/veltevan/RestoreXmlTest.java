/*
 * Tests restoring the configuration from an XML file through the config info tree's popup menu.
 * Each test saves the current configuration to XML, edits the text with string replacements,
 * writes it to a temporary file and restores it. It then checks device pages, host LUN entries,
 * the tree and the result dialog. Every test keeps the LUN filter table before restoring. putBack
 * rewrites that table and sets two page blocks in a finally block, so the tests leave the device
 * as they found it. The edits cover applied settings, empty or missing elements, values the file
 * does not give, failing value lists and a broken host LUN section.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltevan.CfgInfoTest.*;
import static veltevan.StartTest.*;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.DataManager;
import jalterix.data.HostSideValidValueList;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class RestoreXmlTest
{
	@Test
	public void restoreFromXmlShowsTheEditedCacheSettingAndHostLun() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		Device device = frame.getCurrentDevice().realDevice;
		JTree tree = showCfgInfo(frame);
		// save writes to a file in a new temporary directory and returns the XML text.
		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg"));
		byte[][] luns = device.getAgent().readTable(0, DataManager.LUN_FILTER);
		try {
			// Changes the write policy from Enabled to Disabled and moves the host LUN with
			// attribute 1 to attribute 5.
			restore(frame, tree, xml.replace("<CacheParam_WritePolicy>Enabled<", "<CacheParam_WritePolicy>Disabled<")
					.replace("<Host_Lun_Number attrib=\"1\">", "<Host_Lun_Number attrib=\"5\">"));
			restoredEditsShow(frame, tree, xml);
		} finally {
			putBack(device, luns);
		}
	}

	void restoredEditsShow(MainFrame frame, JTree tree, String xml) throws Exception {
		Device device = frame.getCurrentDevice().realDevice;
		succeeded(frame);
		// Bit 0 of the page 31 mode must be cleared, the same bit that the later tests check for
		// the write policy edit.
		assertEquals(0, device.getPage31().getMode() & 1);
		// After the restore, LUN 1 of host ID 112 is gone and LUN 5 exists.
		assertEquals(0, device.getHostLun_1(0, 112, 1).size());
		assertEquals(1, device.getHostLun_1(0, 112, 5).size());
		String text = treeText(reopen(frame));
		assertTrue(text.contains(frame.getProperty("CtlrParaPaneCacheWb") + ": " + frame.getProperty("Disabled")));
		// (?s) lets . cross newlines. Under SCSI ID 112, LUN 0 must be followed by a line ending
		// in that text, then two more lines, then LUN 5.
		assertTrue(text.matches("(?s).*SCSI ID 112\nLUN: 0\n[^\n]*2A1B011\n[^\n]*\n[^\n]*\nLUN: 5\n.*"));
		// split gives one more piece than there are matches, so equal lengths mean the host LUN
		// filter count is unchanged after restoring.
		assertEquals(xml.split("<Host_Lun_Filter_Host_ID>").length, save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg")).split("<Host_Lun_Filter_Host_ID>").length);
	}

	@Test
	public void emptyOrMissingElementsDoNotStopTheRestore() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		Device device = frame.getCurrentDevice().realDevice;
		JTree tree = showCfgInfo(frame);
		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg"));
		byte[][] luns = device.getAgent().readTable(0, DataManager.LUN_FILTER);
		try {
			// Gives a bare 4 without its unit text and removes or blanks several channel and
			// remote address elements. The restore must still succeed and set 4 LUNs per ID.
			restore(frame, tree, xml.replace("<HostSide_LunsPerID>8 LUNs<", "<HostSide_LunsPerID>4<")
					.replaceFirst("<Channel_Type>Fibre</Channel_Type>", "")
					.replaceFirst("(<Channel_PhyNumber attrib=\"1\">(?s:.*?))<Channel_Mode>Host</Channel_Mode>", "$1")
					.replaceFirst("(<Channel_PhyNumber attrib=\"5\">(?s:.*?))<Channel_Type>SAS<", "$1<Channel_Type>SCSI<")
					.replaceFirst("(<Channel_PhyNumber attrib=\"6\">(?s:.*?))<Channel_TxClock>[^<]*</Channel_TxClock>", "$1")
					.replaceFirst("<Remote_ME_IPAddress>[^<]*<", "<Remote_ME_IPAddress><"));
			succeeded(frame);
			assertEquals(4, device.getPage61().getCurrentLuns());
		} finally {
			putBack(device, luns);
		}
	}

	@Test
	public void restoreWritesOnlyWhatTheFileGives() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		Device device = frame.getCurrentDevice().realDevice;
		JTree tree = showCfgInfo(frame);
		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg"));
		long fibre = device.getPage61().getMode() & 0x30;
		byte[][] luns = device.getAgent().readTable(0, DataManager.LUN_FILTER);
		try {
			// Removes the fibre connect option, blanks one element, doubles two elements with a
			// filled copy followed by an empty one, and adds empty redundant addresses. The checks
			// expect fibre bits 0x30 unchanged, the default rebuild priority, a timeout of -1 and
			// one drive channel.
			restore(frame, tree, xml.replaceFirst("<HostSide_FibreConnectOption>[^<]*</HostSide_FibreConnectOption>", "")
					.replaceFirst("<HostSide_LunApplicability>[^<]*<", "<HostSide_LunApplicability><")
					.replaceFirst("<DiskArray_Priority>[^<]*<", "<DiskArray_Priority>High</DiskArray_Priority><DiskArray_Priority><")
					.replaceFirst("<DiskArray_ResponseTimeout>[^<]*<", "<DiskArray_ResponseTimeout>500</DiskArray_ResponseTimeout><DiskArray_ResponseTimeout><")
					.replaceFirst("(<Communication_Lan_Gateway>[^<]*</Communication_Lan_Gateway>)", "$1<Communication_Lan_RedundantIpAddr></Communication_Lan_RedundantIpAddr>")
					.replaceFirst("(<Communication_Lan_V6Gateway>[^<]*</Communication_Lan_V6Gateway>)", "$1<Communication_Lan_V6RedundantIpAddr></Communication_Lan_V6RedundantIpAddr>")
					.replaceFirst("<Channel_Mode>Drive<", "<Channel_Mode>Disk<"));
			succeeded(frame);
			assertEquals(fibre, device.getPage61().getMode() & 0x30);
			assertEquals(device.getPage41().getDefaultRebuildPriIndex(), device.getPage41().getCurrentRebuildPriIndex());
			assertEquals(-1, device.getPage41().getMaximumDriveResponseTimeout());
			// Channels are read again before the channel values are checked.
			device.initAllChannels();
			assertEquals(0, device.getNetworkChannel()[0].getV6ChannelType()[0]);
			assertEquals(0, device.getNetworkChannel()[0].getV6ChannelType()[1]);
			assertEquals(1, device.getDriveChannel().length);
		} finally {
			putBack(device, luns);
		}
	}

	@Test
	public void unreadableValueListsSkipOnlyTheirSettings() throws Exception {
		// Page 6 value lists and every host-side value list throw AgentException. The restore must
		// skip only the settings that need them and still apply the write policy edit.
		MainFrame frame = openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false) {
			public ValidValueList getPageDataValueList(int page, int subpage, int item) throws AgentException {
				if (page == 6) throw new AgentException(0x22, 0x24, "No value list");
				// Every other page uses the normal lookup.
				return super.getPageDataValueList(page, subpage, item);
			}

			public HostSideValidValueList getHostSideValidValueList(int page, int subpage, int item) throws AgentException {
				throw new AgentException(0x22, 0x24, "No value list");
			}
		});
		Device device = frame.getCurrentDevice().realDevice;
		JTree tree = showCfgInfo(frame);
		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg"));
		byte[][] luns = device.getAgent().readTable(0, DataManager.LUN_FILTER);
		try {
			restore(frame, tree, xml.replace("<CacheParam_WritePolicy>Enabled<", "<CacheParam_WritePolicy>Disabled<")
					.replace("<DriveSide_Setting>", "<DriveSide_Setting>\n<DriveSide_DriveIoTimeout>30.0</DriveSide_DriveIoTimeout>"
							+ "<DriveSide_DriveCheckPeriod>1.0</DriveSide_DriveCheckPeriod><DriveSide_DeviceCheckPeriod>1.0</DriveSide_DeviceCheckPeriod>"
							+ "<DriveSide_SwapCheckPeriod>10.0</DriveSide_SwapCheckPeriod><DriveSide_SpinDownIdleDelay>15.0</DriveSide_SpinDownIdleDelay>"));
			succeeded(frame);
			assertEquals(0, device.getPage31().getMode() & 1);
		} finally {
			putBack(device, luns);
		}
	}

	@Test
	public void brokenHostLunSectionStopsTheRestoreThere() throws Exception {
		MainFrame frame = openFrame(new Device("127.0.0.2", "password", 58632, 0, 0, (byte) 4, false));
		Device device = frame.getCurrentDevice().realDevice;
		JTree tree = showCfgInfo(frame);
		String xml = save(frame, tree, "InfoPaneMnuCfgToFileXML", new File(Files.createTempDirectory("cfg").toFile(), "cfg"));
		// These counts and the baud index show afterwards that nothing in or after the broken
		// section was written.
		int wwns = device.getHostLun(255, 0, 255).size(), baud = device.getPage21().getCurrentBaudRateIndex(0);
		byte[][] luns = device.getAgent().readTable(0, DataManager.LUN_FILTER);
		try {
			// Both the SCSI ID attribute and the baud edit change the file. In 300 << baud + 1,
			// addition binds first, so baud 2 gives 300 << 3 = 2400.
			restore(frame, tree, xml.replace("<CacheParam_WritePolicy>Enabled<", "<CacheParam_WritePolicy>Disabled<")
					.replaceFirst("<Host_Lun_SCSI_ID attrib=\"[0-9]+\">", "<Host_Lun_SCSI_ID attrib=\"x\">")
					.replaceFirst("<Communication_Rs232_Baudrate>[0-9]+<", "<Communication_Rs232_Baudrate>" + (300 << baud + 1) + "<"));
			// An empty task goes through onEdt before the device is checked, so the checks come
			// after the restore.
			onEdt(new Callable<Object>() {
				public Object call() {
					return null;
				}
			});
			// The write policy edit is applied, while the baud rate and the host LUN entries stay
			// as they were.
			assertEquals(0, device.getPage31().getMode() & 1);
			assertEquals(baud, device.getPage21().getCurrentBaudRateIndex(0));
			assertEquals(wwns, device.getHostLun(255, 0, 255).size());
			// The restore ends with an error message, which is closed here.
			JOptionPane message = message();
			assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
			click((AbstractButton) find(message, AbstractButton.class));
		} finally {
			putBack(device, luns);
		}
	}

	static void putBack(Device device, byte[][] luns) throws Exception {
		Agent agent = device.getAgent();
		// Reads the current table first, so records added by a restore are removed too, then
		// rewrites the saved records.
		for (byte[] r : agent.readTable(0, DataManager.LUN_FILTER)) agent.removeTableRecords(0, DataManager.LUN_FILTER, 0, DataManager.getField(r, 0));
		for (byte[] r : luns) agent.writeTableRecord(0, DataManager.LUN_FILTER, r);
		// Writes fixed blocks to pages (3, 1) and (6, 1), the pages whose settings these tests
		// edit.
		SetPageData cache = new SetPageData();
		cache.setPageNumber(3, 1);
		cache.addDataBlock(1, 1, 1);
		device.setPageData(cache);
		SetPageData lunsPerId = new SetPageData();
		lunsPerId.setPageNumber(6, 1);
		lunsPerId.addDataBlock(3, 0, 4);
		device.setPageData(lunsPerId);
	}

	static void restore(MainFrame frame, JTree tree, String xml) throws Exception {
		// Each restore writes to a new temporary directory, so files from earlier calls are not
		// reused.
		File file = new File(Files.createTempDirectory("cfg").toFile(), "edited.xml");
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		chooseFile(popupItem(frame, tree, "InfoPaneMnuCfgFromFileXML"), file);
	}

	static void succeeded(MainFrame frame) throws Exception {
		JOptionPane message = message();
		// The exact success text is msg1, "!", a newline, the reset notice and a trailing space.
		assertEquals(frame.getProperty("InfoPaneRestoreFromXml_msg1") + "!\n" + frame.getProperty("notificationResetAfterOperation") + " ", message.getMessage());
		click((AbstractButton) find(message, AbstractButton.class));
	}

	static JOptionPane message() throws Exception {
		return (JOptionPane) waitFor(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class) != null) return find(w, JOptionPane.class);
				return null;
			}
		});
	}

	static JTree reopen(final MainFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				// Selecting row 0 first makes showCfgInfo open the config info page again, so the
				// tree is read fresh.
				frame.naviTree.setSelectionRow(0);
				return null;
			}
		});
		return showCfgInfo(frame);
	}
}
