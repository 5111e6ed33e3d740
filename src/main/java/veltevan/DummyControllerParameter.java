/*
 * Gives views the controller settings, read from the device's configuration pages on every call:
 * RS-232 ports, host-side options, LAN ports, and, through the inner ControllerParam, cache,
 * write-back, firmware and serial data. update() asks the device to load its page data again; the
 * getters do not call it themselves. With a null device, as in demo mode, only getRs232Parameter
 * has a fallback value.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.message.SetPageData;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.util.Vector;

public class DummyControllerParameter
{
	/**
	 * Indexed by the device's memory type; a type past the end of the array gives no suffix.
	 */
	static final String[] MEMORY_TYPES = {"SDRAM(ECC)", "DDR(ECC)", "DDR2(ECC)", "DDR3(ECC)"};
	Device device;
	public ControllerParam controllerParam = new ControllerParam();
	public SetPageData setPageData = new SetPageData();

	/**
	 * device may be null for the demo device.
	 */
	public DummyControllerParameter(Device device) {
		this.device = device;
	}

	public void update() throws AgentException {
		device.initControllerPagesData();
	}

	/** One int[]{terminal emulation, baud rate index} per COM port; the demo device has one port at 38400 baud. */
	public Vector getRs232Parameter() {
		Vector v = new Vector();
		if (device == null) v.add(new int[] {1, 7});
		// The loop condition checks device again so that the demo case stops at the fallback; bit
		// 0 of the port's mode gives the first value.
		for (int i = 0; device != null && i < device.getPage21().getRs232Count(); i++)
			v.add(new int[] {(int) (device.getPage21().getMode(i) & 1), device.getPage21().getCurrentBaudRateIndex(i)});
		return v;
	}

	/** Host queue count, LUNs per ID, fibre connection mode, CHAP and jumbo frames, as numbers in text. */
	public Vector getHostSideParameter() {
		Vector v = new Vector();
		v.add(String.valueOf(device.getPage61().getCurrentHostQueCount()));
		v.add(String.valueOf(device.getPage61().getCurrentLuns()));
		// Bits 4 and 5 of page 61's mode; for example, a mode of 0x20 gives "2".
		v.add(String.valueOf(device.getPage61().getMode() >> 4 & 3));
		v.add(String.valueOf(device.getPage69().getMode() & 1));
		v.add(String.valueOf(device.getPage69().getMode() >> 1 & 1));
		return v;
	}

	/** One String[]{IPv4 address, mask, gateway, mode, MAC, physical channel} per LAN port. */
	public Vector getNetworkParameter() {
		Vector v = new Vector();
		for (Object o : InfoTreeNodeList.getNetworkParameter(device)) {
			String[] port = (String[]) o;
			// Each row from InfoTreeNodeList is reordered, taking its fields 11, 12, 13, 0, 1 and
			// 2.
			v.add(new String[] {port[11], port[12], port[13], port[0], port[1], port[2]});
		}
		return v;
	}

	public class ControllerParam
	{
		public String getCacheSize() {
			int type = device.getMemoryType();
			// For example, a cache size of 512 with memory type 2 gives "512MB DDR2(ECC)".
			return device.getCachesize() + "MB " + (type < MEMORY_TYPES.length ? MEMORY_TYPES[type] : "");
		}

		public int getWriteBackStatus() {
			return (int) (device.getPage31().getMode() & 1);
		}

		public int getGlobalWriteBackStatus() {
			// Returns 0 as soon as any SAFTE device with type code 11 has a status other than 1;
			// otherwise it falls back to the page 31 write-back bit.
			for (CopyOnWriteArrayList devs : device.SAFTEDevices.values())
				for (Object dev : devs)
					if (((SAFTEDevice) dev).typeCode == 11 && ((SAFTEDevice) dev).status != 1) return 0;
			return getWriteBackStatus();
		}

		public String getFwVersion() {
			return device.getFWVersion();
		}

		public String getBrVersion() {
			return device.getBRVersion();
		}

		public String getSerialNumber() {
			// The serial number is written out in decimal.
			return Integer.toString(device.getSerialNum());
		}
	}
}
