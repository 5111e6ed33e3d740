/*
 * Wraps a logical drive record. The id is cached from field 0 at construction. Name, RAID level,
 * sizes, stripe, controller, status, state, volume id and flags are read from the record on every
 * call. The methods here never touch drvList. The no-argument form holds an empty record of 12
 * fields and one text.
 */
package jalterix.data;

import jalterix.Device;

public class LogicalDrive
{
	protected int logicalDriveID;
	public Device device;
	public java.util.HashMap<Integer, Integer> drvList = new java.util.HashMap<Integer, Integer>();
	protected byte[] data = DataManager.record(new int[12], "");

	public LogicalDrive() {
	}

	public LogicalDrive(Device device, byte[] data) {
		this.device = device;
		this.data = data;
		logicalDriveID = DataManager.getField(data, 0);
	}

	public int getId() {
		return logicalDriveID;
	}

	public String getIdString() {
		return Integer.toHexString(logicalDriveID).toUpperCase();
	}

	public String getName() {
		return DataManager.getText(data, 0);
	}

	public int getRaidLevel() {
		return DataManager.getField(data, 1);
	}

	public long getLogicalDriveSize() {
		// Sizes come from 32-bit fields widened to long, so a field with its top bit set reads as
		// negative.
		return DataManager.getField(data, 2);
	}

	public long getSize() {
		return getLogicalDriveSize();
	}

	public long getSizeToBeSize() {
		return DataManager.getField(data, 11);
	}

	public int getStripeSize() {
		return DataManager.getField(data, 3);
	}

	public int getAssignController() {
		return DataManager.getField(data, 4);
	}

	public int getStatus() {
		return DataManager.getField(data, 5);
	}

	public long getState() {
		return DataManager.getField(data, 6);
	}

	public int getFullStatus() {
		return DataManager.getField(data, 7);
	}

	public int getLogicalVolumeID() {
		return DataManager.getField(data, 8);
	}

	public boolean isFatalFail() {
		// Status code 4 counts as a fatal failure.
		return getStatus() == 4;
	}

	public boolean isSSDCachePool() {
		// Bit 0x10 of flag field 9 marks an SSD cache pool. The 347 subclass reads bits 1, 2 and 4
		// of the same field.
		return (DataManager.getField(data, 9) & 0x10) != 0;
	}

	public int getLogicalDriveID() {
		return logicalDriveID;
	}
}
