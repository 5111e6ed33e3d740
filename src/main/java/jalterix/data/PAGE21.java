/*
 * Reads the serial-port page (2, 1), where block n is the n-th 4-byte word counting from 1. Block
 * 1 holds the port count, and each port follows as a pair of words.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE21
{
	private Device device;
	private byte[] data;

	public PAGE21(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 2, 1);
		return this;
	}

	public int getRs232Count() {
		return block(1);
	}

	public long getMode(int port) {
		// Each port takes two words after the count: the mode first, then the baud index. Port 0
		// uses blocks 2 and 3, and port 1 uses blocks 4 and 5.
		return block(2 + port * 2);
	}

	public int getCurrentBaudRateIndex(int port) {
		return block(3 + port * 2);
	}
}
