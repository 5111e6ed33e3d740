/*
 * Reads the redundancy page (5, 2): bit 0 of block 1 marks assignment by controller role, block 2
 * is the redundant configuration, and block 3 is the RCC support value.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE52
{
	private Device device;
	private byte[] data;

	public PAGE52(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 5, 2);
		return this;
	}

	public boolean isAssignByCtlrRole() {
		return (block(1) & 1) == 1;
	}

	public int getRedundantCfg() {
		return block(2);
	}

	public byte[] getSupportRCC() {
		// Returns null when block 3 is zero. Otherwise it returns a one-byte array holding the low
		// 8 bits of block 3.
		return block(3) == 0 ? null : new byte[] {(byte) block(3)};
	}
}
