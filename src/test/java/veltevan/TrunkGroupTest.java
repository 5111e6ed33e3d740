/*
 * Tests the trunk group dialog opened from the main frame's menu: ticking two channels of one
 * speed makes a group that the configuration tree lists, and ticking one gives a warning message.
 * openDialog clicks the menu item and waits for the dialog, and check ticks a channel box by its
 * caption on the event thread.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static veltevan.InstallWizardTest.answer;
import static veltevan.StartTest.button;
import static veltevan.StartTest.click;
import static veltevan.StartTest.onEdt;
import static veltevan.StartTest.waitFor;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Channel;

import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.Test;

import veltevan.dialog.DialogTrunkGroupCreate;

public class TrunkGroupTest
{
	@Test
	public void twoChannelsOfOneSpeedMakeATrunkGroupShownInTheChannelSection() throws Exception {
		Agent agent = new Agent("127.0.0.1", 58632, false);
		// Saves every record of table 10 first, so that finally writes them back and undoes the
		// group for later tests.
		byte[][] channels = agent.readTable(0, 10);
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		try {
			final JDialog dialog = openDialog(frame);
			check(dialog, "CH 2 (iSCSI 10 Gbps)");
			// Once a 10 Gbps channel is ticked, the 1 Gbps channel's box must be disabled.
			assertTrue(!button(dialog, "CH 3 (iSCSI 1 Gbps)").isEnabled());
			check(dialog, "CH 9 (iSCSI 10 Gbps)");
			click(button(dialog, frame.getProperty("ButOk")));
			waitFor(new Callable<Object>() {
				public Object call() {
					// The dialog counts as closed once it is no longer displayable.
					return dialog.isDisplayable() ? null : dialog;
				}
			});
			Device device = frame.getCurrentDevice().realDevice;
			int group = 0;
			// Takes the trunk group of physical channel 2 from table 10; 0 remains when that
			// channel is not found.
			for (Object o : device.dataManager.getEIObjects(10))
				if (((Channel) o).getPhysicalChannelNumber() == 2) group = ((Channel) o).getTrunkGroup();
			assertTrue(group > 0);
			assertTrue(frame.toStoreNVRAM);
			String tree = CfgInfoTest.treeText(CfgInfoTest.showCfgInfo(frame));
			// Cuts the tree text between the channel heading and the LUN list heading, so only
			// channel entries are counted.
			String section = tree.substring(tree.indexOf(frame.getProperty("ChannelSetting")), tree.indexOf(frame.getProperty("hostLunMapLunList")));
			String type = frame.getProperty("hostChannelListChannelTypeLabel") + ": iSCSI (" + frame.getProperty("TrunkGroup") + " " + group + ")";
			// split drops trailing empty strings, so 3 pieces means the type label with this group
			// number appears exactly twice, with text after the second.
			assertEquals(3, section.split(java.util.regex.Pattern.quote(type)).length);
		} finally {
			for (byte[] channel : channels) agent.writeTableRecord(0, 10, channel);
		}
	}

	@Test
	public void okWithOneChannelGivesTheMessage() throws Exception {
		MainFrame frame = CfgInfoTest.openFrame(new Device("127.0.0.1", "password", 58632, 0, 0, (byte) 4, false));
		JDialog dialog = openDialog(frame);
		check(dialog, "CH 3 (iSCSI 1 Gbps)");
		click(button(dialog, frame.getProperty("ButOk")));
		assertEquals(frame.getProperty("trunkGroupMessage_atLeast2Channels"), answer(frame));
		// A refused group must leave toStoreNVRAM unset.
		assertTrue(!frame.toStoreNVRAM);
	}

	static JDialog openDialog(MainFrame frame) throws Exception {
		click(frame.trunkGroupMenuItem);
		return (JDialog) waitFor(new Callable<Object>() {
			public Object call() {
				return StartTest.showing(DialogTrunkGroupCreate.class);
			}
		});
	}

	static void check(JDialog dialog, String label) throws Exception {
		final AbstractButton box = button(dialog, label);
		onEdt(new Callable<Object>() {
			public Object call() {
				box.setSelected(true);
				return null;
			}
		});
	}
}
