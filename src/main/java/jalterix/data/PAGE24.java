/*
 * Reads the network protocol page (2, 4) into NetworkProtocal objects. Block 1 holds the protocol
 * count, and each following block holds one protocol word.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import java.util.ArrayList;

import tool.Tool;

public class PAGE24
{
	private Device device;
	private byte[] data;

	public PAGE24(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 2, 4);
		return this;
	}

	public ArrayList<NetworkProtocal> getProtocals() {
		ArrayList<NetworkProtocal> list = new ArrayList<NetworkProtocal>();
		// Reads block i + 2 for protocol i. block(1) is read again on each pass through the loop.
		for (int i = 0; i < block(1); i++) list.add(new NetworkProtocal(block(2 + i)));
		return list;
	}

	public NetworkProtocal getProtocal(int index) {
		// Rebuilds the whole list on every call, and throws IndexOutOfBoundsException for an index
		// at or past the count.
		return getProtocals().get(index);
	}
}
