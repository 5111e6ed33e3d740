package jalterix.snapshot;

import jalterix.Device;
import jalterix.dataService.BAT;

/** One volume to lock on a host: by its disk name there, or by its pair side and its uid halves. */
public class SnapshotVolInfo
{
	public Device device;
	public BAT bat;
	public long srcSMSUid;
	public int uidLow, uidHigh;
	public String diskName;

	public SnapshotVolInfo(Device device, BAT bat, int uidLow, int uidHigh, String diskName) {
		this(device, 0, uidLow, uidHigh);
		this.bat = bat;
		this.diskName = diskName;
	}

	public SnapshotVolInfo(long srcSMSUid, int uidLow, int uidHigh) {
		this(null, srcSMSUid, uidLow, uidHigh);
	}

	public SnapshotVolInfo(Device device, long srcSMSUid, int uidLow, int uidHigh) {
		this.device = device;
		this.srcSMSUid = srcSMSUid;
		this.uidLow = uidLow;
		this.uidHigh = uidHigh;
	}

	/** The volume's name on the host: its disk name, else its uid in hex. */
	public String getVolumeName() {
		return diskName != null ? diskName : Long.toHexString((long) uidHigh << 32 | uidLow & 0xFFFFFFFFL).toUpperCase();
	}
}
