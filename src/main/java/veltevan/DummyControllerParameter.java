package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.concurrent.CopyOnWriteArrayList;

public class DummyControllerParameter
{
	static final String[] MEMORY_TYPES = {"SDRAM(ECC)", "DDR(ECC)", "DDR2(ECC)", "DDR3(ECC)"};
	Device device;
	public ControllerParam controllerParam = new ControllerParam();

	public DummyControllerParameter(Device device) {
		this.device = device;
	}

	public void update() throws AgentException {
		device.initControllerPagesData();
	}

	public class ControllerParam
	{
		public String getCacheSize() {
			int type = device.getMemoryType();
			return device.getCachesize() + "MB " + (type < MEMORY_TYPES.length ? MEMORY_TYPES[type] : "");
		}

		public int getWriteBackStatus() {
			return (int) (device.getPage31().getMode() & 1);
		}

		public int getGlobalWriteBackStatus() {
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
			return Integer.toString(device.getSerialNum());
		}
	}
}
