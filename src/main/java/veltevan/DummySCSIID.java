/*
 * Holds one SCSI id of a channel together with its array of LUNs. With a device, every LUN's
 * mappings are read from the controller when the object is built. The addFilter and addlun methods
 * write to the controller first and only then record the change locally. With a null device, eight
 * LUNs are kept locally only and all controller calls are skipped.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.filterObject;

import java.util.ArrayList;
import java.util.Vector;

import tool.Tool;

public class DummySCSIID
{
	/**
	 * A mask that is null or equal to this does not mark a LUN as extended.
	 */
	static final String NO_MASK = "0000000000000000";
	public int scsiid;
	public DummyLun[] dummylun;
	DummyChannel channel;
	Device device;

	DummySCSIID(DummyChannel channel, int scsiid, Device device) {
		this.channel = channel;
		this.scsiid = scsiid;
		this.device = device;
		// The LUN count comes from page 61's current LUN setting.
		dummylun = new DummyLun[device == null ? 8 : device.getPage61().getCurrentLuns()];
		for (int i = 0; i < dummylun.length; i++) {
			dummylun[i] = new DummyLun(i);
			if (device != null) readLun(dummylun[i]);
		}
	}

	void readLun(DummyLun lun) {
		try {
			Vector v = device.getHostLun_1(channel.getChannelLogicalNum(), scsiid, lun.lunno);
			for (Object o : v) {
				filterObject f = (filterObject) o;
				int id = f.getLogicalVolumeId();
				// The id counts as a logical drive if the device has one with that id; otherwise
				// it is stored as a logical volume id.
				boolean isLd = device.getLDObject(id) != null;
				DummyFilter filter = new DummyFilter(isLd ? id : 0, isLd ? 0 : id, f.getPartitionNo(), f.getSnapshotLVolId(),
						partitionSize(id, f.getPartitionNo()), f.getName(), f.getHostId(), f.getIdMask(), f.getIncludeMode(),
						f.getProtectMode(), f.getSnapshotLVolId() > 0);
				filter.setActualLun(f.getActualLun());
				lun.add(filter, f.getIdMask() != null && !NO_MASK.equals(f.getIdMask()));
			}
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	Long partitionSize(long ldLvId, int partition) throws Exception {
		ArrayList parts = device.getPartitionAllList(ldLvId);
		// A partition past the end of the list gives size 0; for example, partition 3 of a
		// two-entry list gives 0.
		return partition < parts.size() ? (Long) ((Vector) parts.get(partition)).elementAt(1) : Long.valueOf(0L);
	}

	public DummyLun getLun(int lun) {
		// lun must be below the LUN count; there is no bounds check.
		return dummylun[lun];
	}

	public void addFilter(int lun, DummyLD ld, int ch, int partition, DummyFilter filter) throws Exception {
		addFilter(lun, ld.getId(), ch, partition, filter);
	}

	public void addFilter(int lun, DummyLV lv, int ch, int partition, DummyFilter filter) throws Exception {
		addFilter(lun, lv.id, ch, partition, filter);
	}

	void addFilter(int lun, int ldLvId, int ch, int partition, DummyFilter f) throws Exception {
		if (device != null && device.isSupportNewFilter)
			device.addHostLunFilterNew(ch, scsiid, lun, f.actualLun, f.filtertype, f.accessmode, ldLvId, partition, f.hostidmask, f.hostid, f.groupname);
		else if (device != null)
			device.addHostLunFilter(ch, scsiid, lun, f.filtertype, f.accessmode, ldLvId, partition, f.hostidmask, f.hostid, f.groupname);
		// Always passes withMask as true, so the LUN becomes extended.
		dummylun[lun].add(f, true);
	}

	public void addlun(int lun, DummyLD ld, int ch, int partition, boolean readOnly) {
		// partition must index the wrapper's cached partition list, because that lookup runs
		// before the try block.
		addlun(lun, ld.getId(), 0, ch, partition, ld.getPartition().get(partition));
	}

	public void addlun(int lun, DummyLV lv, int ch, int partition, boolean readOnly) {
		addlun(lun, 0, lv.id, ch, partition, lv.getPartition().get(partition));
	}

	void addlun(int lun, int ldId, int lvId, int ch, int partition, Long size) {
		try {
			// A logical drive id above 0 wins over the volume id; a failure is logged and nothing
			// is added locally.
			if (device != null) device.setHostLun(ch, scsiid, lun, -1, -1, ldId > 0 ? ldId : lvId, partition);
			dummylun[lun].add(new DummyFilter(ldId, lvId, partition, 0L, size, "", "", NO_MASK, 0, 0, false), false);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	public static class DummyLun
	{
		public boolean mapped;
		public int lunno;
		public boolean extended;
		public Vector<DummyFilter> Filters = new Vector<DummyFilter>();
		public int logicalDriveID;
		public int logicalVolumeID;
		public int partitionno;
		public long size;

		DummyLun(int lunno) {
			this.lunno = lunno;
		}

		void add(DummyFilter filter, boolean withMask) {
			// Only the first filter fixes the LUN's logical drive, logical volume, partition and
			// size.
			if (!mapped) {
				logicalDriveID = filter.logicalDriveId;
				logicalVolumeID = filter.logicalVolumeId;
				partitionno = filter.partitionNo;
				size = filter.size;
			}
			mapped = true;
			// Once set, extended stays true for the rest of the LUN's life.
			extended |= withMask;
			Filters.add(filter);
		}

		public boolean isReadOnlyMode() {
			for (DummyFilter filter : Filters)
				if (filter.readOnly) return true;
			return false;
		}
	}
}
