/*
 * Wraps a LogicalVolume and, when it is built, lists its member logical drives and reads its
 * partition sizes; the id string, size and assignment are read live from the volume.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.LogicalVolume;

import java.util.ArrayList;

public class DummyLV
{
	int id;
	LogicalVolume lv;
	String memberString = "";
	ArrayList<Long> partition;

	DummyLV(LogicalVolume lv, Device device, Iterable<DummyLD> lds) {
		this.lv = lv;
		id = lv.getId();
		for (DummyLD ld : lds)
			if (ld.logicalVolumeId == id) memberString += (memberString.length() == 0 ? "" : ", ") + ld.getIdString();
		// Partition sizes are looked up by the volume's own id.
		partition = DummyDevice.getPartitionSizes(device, id);
	}

	public String getIdString() {
		return lv.getIdString();
	}

	public long getSize() {
		return lv.getSize();
	}

	public int getAssign() {
		return lv.getAssignController();
	}

	public String getLDMemberString() {
		return memberString;
	}

	public ArrayList<Long> getPartition() {
		return partition;
	}
}
