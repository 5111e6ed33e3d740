/*
 * Wraps one disk record. The constructor copies slot, channel type, status, logical drive, size
 * and spare pool from fields 0, 3, 4, 5, 6 and 9 into member variables. The other getters read
 * fields 1, 2, 7, 8, 10 and 11 and text slots 0 to 2 of the record on every call. A disk made with
 * no arguments holds an empty record of 12 fields and 3 texts, and its status 0x3F reads as
 * "Absent".
 */
package jalterix.data;

public class Disk
{
	protected int slotNumber;
	protected int channelType;
	protected int driveStatus = 0x3F;
	protected int logicalDriveID;
	protected long diskSize;
	protected int sparePoolId;
	protected boolean SASMixedSATA2;
	protected byte[] data = DataManager.record(new int[12], "", "", "");
	/**
	 * Indexed by the status code, so codes 0 to 8 map to these names.
	 */
	static final String[] STATUS = {"New Drive", "On-Line", "Used Drive", "Local Spare", "Initializing", "Rebuilding", "Add Drive", "Global Spare", "Enclosure Spare"};

	public Disk() {
	}

	public Disk(byte[] data) {
		this.data = data;
		slotNumber = DataManager.getField(data, 0);
		channelType = DataManager.getField(data, 3);
		driveStatus = DataManager.getField(data, 4);
		logicalDriveID = DataManager.getField(data, 5);
		// Copied from a 32-bit field, so a field with its top bit set becomes a negative size.
		diskSize = DataManager.getField(data, 6);
		sparePoolId = DataManager.getField(data, 9);
	}

	public int getPhysicalChannelNumber() {
		return DataManager.getField(data, 1);
	}

	public int getScsiID() {
		return DataManager.getField(data, 2);
	}

	public String getAltPhysicalChlString() {
		int alt = DataManager.getField(data, 10);
		// A negative alternate field means there is no second channel, giving "2" rather than
		// "2,3".
		return getPhysicalChannelNumber() + (alt < 0 ? "" : "," + alt);
	}

	public int[][] getAltPathLogicalChlNo() {
		int alt = DataManager.getField(data, 11);
		// Returns null when there is no alternate path. Otherwise it returns a single pair whose
		// first entry is 0.
		return alt < 0 ? null : new int[][] {{0, alt}};
	}

	public long getUnformattedCap() {
		return DataManager.getField(data, 7);
	}

	public String getDriveStatusString() {
		// The two special codes 0x3F and 0x12 are checked before the table lookup. Codes at or
		// past the table length give "Unknown".
		if (driveStatus == 0x3F) return "Absent";
		if (driveStatus == 0x12) return "Failed";
		return driveStatus < STATUS.length ? STATUS[driveStatus] : "Unknown";
	}

	public String getSpeedString() {
		return DataManager.getField(data, 8) + " MB";
	}

	public String getLogicalDriveIdString() {
		return Integer.toHexString(logicalDriveID).toUpperCase();
	}

	public String getVendor() {
		return DataManager.getText(data, 0);
	}

	public String getFWString() {
		return DataManager.getText(data, 1);
	}

	public String getSerialNumber() {
		return DataManager.getText(data, 2);
	}

	public int getSlotNumber() {
		return slotNumber;
	}

	public int getChannelType() {
		return channelType;
	}

	public long getDiskSize() {
		return diskSize;
	}

	public int getDriveStatus() {
		return driveStatus;
	}

	public int getLogicalDriveID() {
		return logicalDriveID;
	}

	public boolean isSASMixedSATA2() {
		return SASMixedSATA2;
	}

	public boolean canCreateLd() {
		// A drive can join a new logical drive only when it is present (status below 0x3F) and is
		// neither in a logical drive nor in a spare pool (both ids are zero).
		return driveStatus < 0x3F && logicalDriveID == 0 && sparePoolId == 0;
	}

	public int getSparePoolId() {
		return sparePoolId;
	}

}
