/*
 * Holds one host-LUN mapping or filter entry. It names its target as a logical drive id or a
 * logical volume id, where readLun and addlun leave the other one 0, and gives the partition and
 * its size, the host id and mask, the filter type, the access mode and a group name. The actual
 * LUN is set afterwards through setActualLun.
 */
package veltevan;

public class DummyFilter
{
	public int logicalDriveId;
	public int logicalVolumeId;
	public int partitionNo;
	public long size;
	public long snapshotLVolId;
	public String hostid;
	public String hostidmask;
	public int filtertype;
	public int accessmode;
	public String groupname;
	public int actualLun;
	/**
	 * DummyLun.isReadOnlyMode reports a LUN as read-only if any of its filters has this set.
	 */
	boolean readOnly;

	public DummyFilter(int ldId, int lvId, int partition, long snapshotLVolId, Long partSize, String name, String hostId,
			String mask, int filterType, int accessMode, boolean readOnly) {
		logicalDriveId = ldId;
		logicalVolumeId = lvId;
		partitionNo = partition;
		this.snapshotLVolId = snapshotLVolId;
		// A null partition size is stored as 0.
		size = partSize == null ? 0L : partSize;
		groupname = name;
		hostid = hostId;
		hostidmask = mask;
		filtertype = filterType;
		accessmode = accessMode;
		this.readOnly = readOnly;
	}

	public void setActualLun(int lun) {
		actualLun = lun;
	}
}
