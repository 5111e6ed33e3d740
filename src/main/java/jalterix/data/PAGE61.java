/*
 * Reads the host-side page (6, 1) as 14 words. Blocks 1 to 8 hold current values and flags. Blocks
 * 9 to 14 hold the default, minimum and maximum for the host queue count and for the LUN count.
 * Each getter reads its word from the buffer on every call.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE61
{
	private Device device;
	private byte[] data;

	public PAGE61(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 6, 1);
		return this;
	}

	public long getMode() {
		return block(1);
	}

	public int getCurrentHostQueCount() {
		return block(2);
	}

	public int getCurrentLuns() {
		// Shift binds more loosely than minus, so this is 1 << (block(3) - 1). For example, a
		// stored 3 gives 4 LUNs. Unlike this one, the default, minimum and maximum LUN values are
		// returned as stored.
		return 1 << block(3) - 1;
	}

	public int getMaximumConcurrentHostLUNConnections() {
		return block(4);
	}

	public int getNumberOfReservedIOResourcesperHostLUNConnection() {
		return block(5);
	}

	public int getPeripheralDeviceModesFlags() {
		return block(6);
	}

	public int getPeripheralDeviceType() {
		return block(7);
	}

	public int getCylinderHeadSectorMappingIndex() {
		return block(8);
	}

	public int getDefaultHostQueCount() {
		return block(9);
	}

	public int getMinHostQueCount() {
		return block(10);
	}

	public int getMaxHostQueCount() {
		return block(11);
	}

	public int getDefaultLuns() {
		return block(12);
	}

	public int getMinLuns() {
		return block(13);
	}

	public int getMaxLuns() {
		return block(14);
	}
}
