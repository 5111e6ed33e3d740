/*
 * Reads the drive-side page (6, 2) and, for items 4 to 8, one valid-value list each from the
 * agent. Five current settings are stored on the page as indexes and are turned into values
 * through those lists. The remaining blocks are returned as stored.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;

import tool.Tool;

public class PAGE62
{
	private Device device;
	private byte[] data;
	/**
	 * Has nine slots so each list can be indexed by its item number. Slots 0 to 3 stay null.
	 */
	private ValidValueList[] lists = new ValidValueList[9];

	public PAGE62(Device device) throws AgentException {
		this.device = device;
		refreshData();
	}

	int block(int n) {
		return Tool.getInt(data, (n - 1) * 4, 4);
	}

	public Object refreshData() throws AgentException {
		data = device.getAgent().readModePage(device.deviceID, 6, 2);
		// The lists are reread on every refresh, so each index lookup uses lists fetched together
		// with the page.
		for (int item = 4; item <= 8; item++) lists[item] = new ValidValueList(device.getAgent().readValueList(device.deviceID, 6, 2, item));
		return this;
	}

	public long getMode() {
		return block(1);
	}

	public int getCurrentTimeDelayToAccess() {
		return block(2);
	}

	public int getCurrentGlobalSCSITags() {
		return block(3);
	}

	public int getCurrentSCSIIOTimeout() {
		// The block holds an index. getValueByIndex subtracts the list's base index and returns 0
		// when the index is out of range.
		return lists[4].getValueByIndex(block(4));
	}

	public int getCurrentSCSICheckPeriod() {
		return lists[5].getValueByIndex(block(5));
	}

	public int getCurrentSAFTEPollingPeriod() {
		return lists[6].getValueByIndex(block(6));
	}

	public int getCurrentAutoDetectFailedDrivePeriod() {
		return lists[7].getValueByIndex(block(7));
	}

	public int getCurrentDriveSpindownIdlePeriod() {
		// Multiplies the value from list 8 by four, so a listed 15 gives 60.
		return lists[8].getValueByIndex(block(8)) * 4;
	}

	public int getBadBlockReassignWarningThresholdIndex() {
		return block(9);
	}

	public int getDefaultGlobalSCSITags() {
		return block(10);
	}

	public int getMaxGlobalSCSITags() {
		return block(11);
	}

	public int getMinGlobalSCSITags() {
		return block(12);
	}

	public int getDefaultDelayToAccess() {
		return block(13);
	}

	public int getMaxTimeDelayToAccess() {
		return block(14);
	}

	public int getMinTimeDelayToAccess() {
		return block(15);
	}
}
