/*
 * Wraps a LUN filter record. Fields 0 to 12 give the entry index, channel, SCSI id, LUN, volume,
 * partition, actual LUN, include and protect modes, snapshot volume, wildcard flag and priority.
 * Text slots 0 to 2 hold the ID mask, host id and name. delMe removes the record from the LUN
 * filter table by its entry index, then reloads the device's host LUNs.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import tool.Tool;

public class filterObject
{
	public Device device;
	protected byte[] data;

	public filterObject(Device device, byte[] data) {
		this.device = device;
		this.data = data;
	}

	int field(int n) {
		return DataManager.getField(data, n);
	}

	public int getEntryIndex() {
		return field(0);
	}

	public int getChannelNum() {
		return field(1);
	}

	public int getScsiID() {
		return field(2);
	}

	public int getLunNum() {
		return field(3);
	}

	public int getLogicalVolumeId() {
		return field(4);
	}

	public int getPartitionNo() {
		return field(5);
	}

	public int getActualLun() {
		return field(6);
	}

	public int getIncludeMode() {
		return field(7);
	}

	public int getProtectMode() {
		return field(8);
	}

	public long getSnapshotLVolId() {
		// When the record has more than 13 fields, field 13 is the high half and field 9 the low
		// half, with the mask stopping sign extension, so 1 and 5 give 4294967301. Otherwise field
		// 9 alone is used, sign-extended.
		return Tool.getInt(data, 0, 2) > 13 ? (long) field(13) << 32 | field(9) & 0xFFFFFFFFL : field(9);
	}

	public boolean isWildCard() {
		return field(10) == 1;
	}

	public int getPriority() {
		return field(11);
	}

	public String getIdMask() {
		return DataManager.getText(data, 0);
	}

	public String getHostId() {
		return DataManager.getText(data, 1);
	}

	public String getName() {
		return DataManager.getText(data, 2);
	}

	public void delMe() throws AgentException, EIException {
		device.getAgent().removeTableRecords(device.deviceID, DataManager.LUN_FILTER, 0, getEntryIndex());
		// Runs only after the removal call returns. If the removal throws, the reload is skipped.
		device.initAllHostLuns();
	}
}
