package veltevan;

import jalterix.data.Disk;

public class DummyDrive
{
	public int slot;
	public int status;
	public int deviceIndex;
	Disk realDrive;

	public DummyDrive(Disk disk, int slot, DesktopFrame desk, int frameCode, int deviceIndex) {
		this(slot, desk, frameCode, deviceIndex);
		realDrive = disk;
		status = 1;
	}

	public DummyDrive(int slot, DesktopFrame desk, int frameCode, int deviceIndex) {
		this.slot = slot;
		this.deviceIndex = deviceIndex;
	}

	public DummyDrive(int slot, int status) {
		this.slot = slot;
		this.status = status;
		deviceIndex = -1;
	}

	public Disk getRealDrive() {
		return realDrive;
	}
}
