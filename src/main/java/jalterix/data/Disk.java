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
		return driveStatus < 0x3F && logicalDriveID == 0 && sparePoolId == 0;
	}

	public int getSparePoolId() {
		return sparePoolId;
	}

	protected int physicalChannelNumber;
	protected int scsiID;
	protected int[][] altPathLogicalChlNo;

	public int getPhysicalChannelNumber() {
		return physicalChannelNumber;
	}

	public int getScsiID() {
		return scsiID;
	}

	public int[][] getAltPathLogicalChlNo() {
		return altPathLogicalChlNo;
	}
}
