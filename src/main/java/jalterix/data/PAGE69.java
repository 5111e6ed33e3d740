/*
 * Reads the IP page (6, 9): the mode in block 1, an address count in block 2, and then one IPv4
 * address per word. getIPs turns each word into dotted text.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import tool.Tool;

public class PAGE69
{
	private Device device;
	private byte[] data;

	public PAGE69(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 6, 9);
		return this;
	}

	public int getMode() {
		return block(1);
	}

	public ArrayList<String> getIPs(boolean configured) throws UnknownHostException {
		ArrayList<String> ips = new ArrayList<String>();
		for (int i = 0; i < block(2); i++) {
			int ip = block(3 + i);
			// Splits each word most-significant byte first, so 0xC0A80001 becomes 192.168.0.1.
			// When configured is true, zero words are skipped. When it is false, they appear as
			// 0.0.0.0.
			if (ip != 0 || !configured) ips.add(InetAddress.getByAddress(new byte[] {(byte) (ip >> 24), (byte) (ip >> 16), (byte) (ip >> 8), (byte) ip}).getHostAddress());
		}
		return ips;
	}
}
