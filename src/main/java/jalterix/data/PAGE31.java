/*
 * Reads page (3, 1) and returns its first two 4-byte words as the mode and the read-ahead option
 * list value. refreshData replaces the buffer that both getters read.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE31
{
	private Device device;
	private byte[] data;

	public PAGE31(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 3, 1);
		return this;
	}

	public long getMode() {
		return Tool.getInt(data, 0, 4);
	}

	public int getReadaheadOptionDescList() {
		return Tool.getInt(data, 4, 4);
	}
}
