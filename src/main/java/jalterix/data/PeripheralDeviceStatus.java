package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

/** The controller's peripheral status, with the redundant controllers' configuration and status. */
public class PeripheralDeviceStatus
{
	Device device;

	public PeripheralDeviceStatus(Device device) {
		this.device = device;
	}

	/**
	 * Keeps no data itself; the device reloads the redundant controller serial numbers.
	 */
	public Object refreshData() throws AgentException {
		device.initRedundantContrllerSerialNumber();
		return this;
	}
}
