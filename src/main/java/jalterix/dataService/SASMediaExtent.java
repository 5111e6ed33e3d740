/*
 * Wraps one media extent record of type 21 as raw longs. The SAS uid, index in SAS and ldLvId are
 * copied to fields at construction; the other values are read from raw on demand. SAS finds its
 * extents through getSASUid and sums their sizes, inode counts and section counts, grouping and
 * filtering by getTier.
 */
package jalterix.dataService;

import jalterix.Device;

public class SASMediaExtent
{
	public Device device;
	protected long SASUid;
	protected int ldLvId;
	protected int mediaExtentIndexInSAS;
	long[] raw;

	public SASMediaExtent(Device device, long[] raw) {
		this.device = device;
		this.raw = raw;
		// Slot layout: 0 extent uid, 1 SAS uid, 2 index in the SAS, 3 ldLvId; the int casts keep
		// only the low 32 bits.
		SASUid = raw[1];
		mediaExtentIndexInSAS = (int) raw[2];
		ldLvId = (int) raw[3];
	}

	public long getMediaExtentUid() {
		return raw[0];
	}

	public String getMediaExtendIdString() {
		return dataServiceCode.idString(raw[0]);
	}

	public int getPartitionTag() {
		return (int) raw[4];
	}

	public long getLogicalMediaID() {
		return raw[5];
	}

	public String getLogicalMediaIDString() {
		return dataServiceCode.idString(raw[5]);
	}

	public long getLogicalOffsetOfBaseOfMediaExtent() {
		return raw[6];
	}

	public long getMediaExtendBaseOffset() {
		return raw[7];
	}

	public long getMediaExtentSize() {
		return raw[8];
	}

	public String getStatusString() {
		return dataServiceCode.statusString(raw[9]);
	}

	public String getMountStateString() {
		return dataServiceCode.mountStateString(raw[10]);
	}

	public long getDASsize() {
		return raw[11];
	}

	public long getInodeTableSize() {
		return raw[12];
	}

	public long getTotalNumberofInodesinMediaExtent() {
		return raw[13];
	}

	public long getNumberOfInodesAlreadyAllocated() {
		return raw[14];
	}

	public long getTotalNumberOfDataAreaSectionsInMediaExtent() {
		return raw[15];
	}

	public long getDataAreaSectionsAlreadyAllocatedCount() {
		return raw[16];
	}

	/**
	 * Package-private for SAS; only values 0 to 3 land in a group of SAS.getTierMediaExtentGroup.
	 */
	int getTier() {
		return (int) raw[17];
	}

	public int getLdLvId() {
		return ldLvId;
	}

	public long getSASUid() {
		return SASUid;
	}

	public int getMediaExtentIndexInSAS() {
		return mediaExtentIndexInSAS;
	}
}
