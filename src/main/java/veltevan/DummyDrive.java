/*
 * Represents one drive slot in the front view. Built from a Disk, it maps the raw drive status to
 * a coarse status code and keeps the disk's logical drive id; the other constructors make slots
 * with no disk behind them.
 */
package veltevan;

import jalterix.data.Disk;

public class DummyDrive
{
	public int slot;
	public int status;
	public int deviceIndex;
	Disk realDrive;
	public boolean selected;
	public int logicalDriveID;
	public int logicalVolumeID;
	public int color;
	/**
	 * Defaults to 0x3F, the same raw value that maps to status 0.
	 */
	public int diskStatus = 0x3F;
	public int diskDirection;
	public boolean isExiled;

	public DummyDrive(Disk disk, int slot, DesktopFrame desk, int frameCode, int deviceIndex) {
		this(slot, desk, frameCode, deviceIndex);
		realDrive = disk;
		diskStatus = disk.getDriveStatus();
		// 0x3F maps to 0, 0x12 to 2, and 3, 7 or 8 to 3; anything else maps to 1. For example, a
		// raw status of 7 gives 3.
		status = diskStatus == 0x3F ? 0 : diskStatus == 0x12 ? 2 : diskStatus == 3 || diskStatus == 7 || diskStatus == 8 ? 3 : 1;
		// Status 0 forces the logical drive id to 0, so getInfoString leaves out the LD part.
		logicalDriveID = status == 0 ? 0 : disk.getLogicalDriveID();
	}

	public DummyDrive(int slot, DesktopFrame desk, int frameCode, int deviceIndex) {
		this.slot = slot;
		this.deviceIndex = deviceIndex;
	}

	public DummyDrive(int slot, int status) {
		this.slot = slot;
		this.status = status;
		// Slots built from a status alone get device index -1.
		deviceIndex = -1;
	}

	public DummyDrive(int slot, DummyDevice device, int status) {
		this(slot, status);
	}

	public Disk getRealDrive() {
		return realDrive;
	}

	public String getInfoString() {
		// A slot without a disk shows only its number, for example "Slot:3".
		if (realDrive == null) return "Slot:" + slot;
		return "Slot:" + slot + ", " + realDrive.getDriveStatusString() + ", " + realDrive.getDiskSize() + " MB"
				+ (logicalDriveID == 0 ? "" : ", LD " + realDrive.getLogicalDriveIdString()) + ", " + realDrive.getVendor();
	}

	public String toString() {
		return Integer.toString(slot);
	}
}
