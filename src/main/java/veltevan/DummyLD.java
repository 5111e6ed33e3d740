/*
 * Wraps a LogicalDrive. The volume id, status string and partition sizes are captured when the
 * wrapper is built, while id, size, RAID level, stripe size and assignment are read from the
 * current ld field. updateAllDrive replaces that field, so the captured values can lag behind the
 * live ones.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.util.ArrayList;

public class DummyLD
{
	public int logicalVolumeId;
	LogicalDrive ld;
	String statusString;
	ArrayList<Long> partition;

	DummyLD(LogicalDrive ld, Device device, InfoTreeNodeList text) {
		this.ld = ld;
		logicalVolumeId = ld.getLogicalVolumeID();
		statusString = text.getStatusString(ld);
		// The list is empty if reading the partitions fails from the start.
		partition = DummyDevice.getPartitionSizes(device, ld.getLogicalDriveID());
	}

	public int getId() {
		return ld.getLogicalDriveID();
	}

	public String getIdString() {
		return ld.getIdString();
	}

	public String getRaidLvString() {
		return InfoTreeNodeList.getRaidLvString(ld.getRaidLevel());
	}

	public long getSize() {
		return ld.getLogicalDriveSize();
	}

	public int getStripeSize() {
		return ld.getStripeSize();
	}

	public int getAssign() {
		return ld.getAssignController();
	}

	public String getStatusString() {
		return statusString;
	}

	public ArrayList<Long> getPartition() {
		return partition;
	}

	public boolean isShutdown() {
		// The drive counts as shut down when bit 0x80 of its full status is set; for example, 0x81
		// gives true.
		return (ld.getFullStatus() & 0x80) == 0x80;
	}

	public LogicalDrive getRealLD() {
		return ld;
	}
}
