/*
 * Reads page (5, 1) into a buffer. refreshData also copies block 12 into the inherited named
 * values under "ForceControllerShutdownConditions". Because the constructor calls refreshData,
 * that name is available to getIntValue right after construction.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE51 extends EIObject
{
	private Device device;
	private byte[] data;

	public PAGE51(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 5, 1);
		intValues.put("ForceControllerShutdownConditions", block(12));
		return this;
	}

	public boolean getEventTrigger(int index) {
		// Tests bit `index` of block 8, so index 3 on the value 0b1000 gives true.
		return (block(8) >> index & 1) == 1;
	}
}
