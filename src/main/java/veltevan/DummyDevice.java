package veltevan;

import jalterix.Device;
import jalterix.SAFTE.SAFTEUnit;

import java.util.Vector;

public class DummyDevice
{
	public Device realDevice;
	public DummyControllerParameter ctlrParameter;
	public Vector JBODs = new Vector();
	public int numOfTab;

	public DummyDevice(Device device) {
		realDevice = device;
		ctlrParameter = new DummyControllerParameter(device);
		for (SAFTEUnit unit : device.SAFTEDevices.keySet()) {
			if (!unit.isJBOD()) continue;
			Vector jbod = new Vector();
			jbod.add(unit.channelNum);
			jbod.add(unit.deviceID);
			jbod.add(unit.vendor);
			jbod.add(unit.logicalUnitIDString);
			jbod.add(unit.enclosureID);
			JBODs.add(jbod);
		}
		numOfTab = 1 + JBODs.size();
	}

	public boolean isRedundantEnabled() {
		return realDevice.isRedundantEnabled();
	}

	public String getRedundantSerialNumber() {
		return realDevice.redundantSerialNumber == -1 ? "" : Integer.toString(realDevice.redundantSerialNumber);
	}

	public String toString() {
		return realDevice.toString();
	}
}
