/*
 * Builds one status label per SAFTE device of the tab's enclosure and refreshes them while the
 * pane lives. The constructor filters the device's SAFTE units down to this enclosure and builds a
 * label for each device in the same order. It then starts a thread that asks the device for every
 * status every five seconds and queues setText on the event thread. Neither list changes size
 * after construction, so index i of labels always belongs to index i of devices.
 */
package veltevan.view;

import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.borland.jbcl.layout.VerticalFlowLayout;

import tool.IftThread;
import tool.Tool;
import veltevan.MainFrame;
import veltevan.SetTextCall;

/** The rear of one enclosure (tab 0 the RAID head, tab i the JBOD i): its fans, power supplies and sensors with their status, polled. */
public class RearViewPane extends JPanel implements SetTextCall
{
	MainFrame parent;
	JPanel container;
	String title;
	ArrayList<SAFTEDevice> devices = new ArrayList<SAFTEDevice>();
	ArrayList<JLabel> labels = new ArrayList<JLabel>();
	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout(0, false, false);
	public IftThread rearviewThread = new RearViewThread();

	public RearViewPane(MainFrame parent, JPanel container, int tabIndex) {
		this(parent, container, tabIndex, null);
	}

	public RearViewPane(MainFrame parent, JPanel container, int tabIndex, String defFile) {
		this.parent = parent;
		this.container = container;
		// Without a definition file the title comes from the frame's properties; with one, the
		// name minus ".def" is used, e.g. "JB16.def" becomes "JB16".
		this.title = defFile == null ? parent.getProperty("RearViewTitle") : defFile.replace(".def", "");
		Device device = parent.getCurrentDevice().realDevice;
		// Tab 0 has no JBOD entry. Tab i reads JBODs element i - 1, a vector whose first two items
		// are matched against a unit's channel number and device ID.
		Vector jbod = tabIndex == 0 ? null : (Vector) parent.getCurrentDevice().JBODs.get(tabIndex - 1);
		for (SAFTEUnit unit : device.SAFTEDevices.keySet()) {
			// On tab 0 a unit qualifies when it is not a JBOD. On other tabs it must be a JBOD
			// whose channel number and device ID equal the vector's items, compared with equals,
			// so the boxed types must match as well as the values.
			boolean mine = jbod == null ? !unit.isJBOD() : unit.isJBOD() && jbod.get(0).equals(unit.channelNum) && jbod.get(1).equals(unit.deviceID);
			for (Object dev : device.SAFTEDevices.get(unit))
				if (mine && ((SAFTEDevice) dev).typeCode != 17) devices.add((SAFTEDevice) dev);
		}
		try {
			jbInit();
		} catch (Exception ex) {
			Tool.printDebugMsg(ex);
		}
		parent.registerThread(rearviewThread, "RearView" + tabIndex);
		rearviewThread.start();
		rearviewThread.setContinue();
	}

	void jbInit() throws Exception {
		setLayout(verticalFlowLayout1);
		setBackground(MainFrame.frontViewBackground);
		// Builds one white label per selected device, kept in a list parallel to devices so that
		// setText can pair them by index.
		for (int i = 0; i < devices.size(); i++) {
			JLabel label = new JLabel();
			label.setForeground(Color.white);
			labels.add(label);
			add(label);
		}
		setText();
	}

	public void setText() {
		// The titled border is rebuilt with the current title on every refresh.
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), title, 0, 0, null, Color.white));
		for (int i = 0; i < devices.size(); i++) {
			SAFTEDevice dev = devices.get(i);
			labels.get(i).setText(dev.deviceString);
			labels.get(i).setToolTipText(dev.getStatusString() + " " + dev.getDeviceValueString());
			// Status 1 keeps the label white; any other status shows it in a different color.
			labels.get(i).setForeground(dev.status == 1 ? Color.white : new Color(0xFF8060));
		}
	}

	class RearViewThread extends IftThread
	{
		public void run() {
			while (status != STATUS_STOP) {
				try {
					// Each call updates the SAFTEDevice objects in place, and setText later reads
					// the fields of those same objects.
					for (SAFTEDevice dev : devices) parent.getCurrentDevice().realDevice.getDeviceStatus(dev);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							setText();
						}
					});
					sleep(5000L);
				} catch (InterruptedException e) {
					// An interrupt during the five-second sleep ends polling; other exceptions are
					// logged and the loop continues.
					return;
				} catch (Exception e) {
					Tool.printDebugMsg(e);
				}
			}
		}
	}
}
