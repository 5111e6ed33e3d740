/*
 * Fetches mode page (1, 8) from the device agent at construction and on every refreshData call. It
 * reads the controller name from bytes 0 to 31 and the logo name from bytes 32 to 63, with spaces
 * trimmed.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE18
{
	private Device device;
	private byte[] data;

	public PAGE18(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		// Replaces the whole buffer, so both getters see the new page on their next call.
		data = device.getAgent().readModePage(device.deviceID, 1, 8);
		return this;
	}

	public String getControllerName() {
		return new String(data, 0, 32).trim();
	}

	public String getLogoName() {
		return new String(data, 32, 32).trim();
	}
}
