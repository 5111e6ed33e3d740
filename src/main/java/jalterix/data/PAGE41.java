/*
 * Reads the drive-setting page (4, 1) as five words: default and current rebuild priority index,
 * write-verify mode, maximum drive response timeout, and the AV optimization option list.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE41
{
	private Device device;
	private byte[] data;

	public PAGE41(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 4, 1);
		return this;
	}

	public int getDefaultRebuildPriIndex() {
		return block(1);
	}

	public int getCurrentRebuildPriIndex() {
		return block(2);
	}

	public int getWriteVeriMode() {
		return block(3);
	}

	public int getMaximumDriveResponseTimeout() {
		// A stored value of 65535 is reported as -1. Every other value is returned as stored.
		return block(4) == 65535 ? -1 : block(4);
	}

	public int getAVOptimizationValidOptionDescList() {
		return block(5);
	}
}
