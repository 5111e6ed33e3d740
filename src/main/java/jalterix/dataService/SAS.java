/*
 * Wraps one SAS record as raw longs plus an attribute map. Flags and sizes come from fixed raw
 * slots. Pool capacity, allocation, inode and section totals are built by scanning the device's
 * type-21 media extents whose SAS uid matches, and child BAS and BAT objects by scanning types 22
 * and 23. Every aggregate rescans on each call and caches nothing. setAttribute writes through the
 * agent and then reloads all attributes.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;

import java.util.ArrayList;
import java.util.HashMap;

public class SAS
{
	public static String[] wellKnownAttrs = {"name", "comment", "virtual", "createdByVV", "metaLVIdx", "distriDataSection",
		"migPriority", "spaceUtilThres", "tierGroups", "tierReservedRatio", "tierPriority"};
	static final String[] LABELS = {"Name", "Comment", "Virtual", "CreatedByVV", "MetaLVIdx", "DistriDataSection",
		"MigPriority", "SpaceUtilThres", "TierGroups", "TierReservedRatio", "TierPriority"};
	public Device device;
	/**
	 * Copied from raw[0] once in the constructor; every scan below matches children against this
	 * value.
	 */
	protected long SASUid;
	long[] raw;
	HashMap<String, String> attrs;

	public SAS(Device device, long[] raw, HashMap<String, String> attrs) {
		this.device = device;
		this.raw = raw;
		this.attrs = attrs;
		SASUid = raw[0];
	}

	public long getSASUid() {
		return SASUid;
	}

	public String getSASIdString() {
		return dataServiceCode.idString(SASUid);
	}

	public String getName() {
		return attrs.containsKey("name") ? attrs.get("name") : "";
	}

	public String getComment() {
		return attrs.containsKey("comment") ? attrs.get("comment") : "";
	}

	public boolean isPool() {
		// raw[1] is a bit set: 1 pool, 2 shut down.
		return (raw[1] & 1) != 0;
	}

	public boolean isLDLVShutdown() {
		return (raw[1] & 2) != 0;
	}

	public String getStatusString() {
		return dataServiceCode.statusString(raw[2]);
	}

	public String getMountStateString() {
		return dataServiceCode.mountStateString(raw[3]);
	}

	public long getDASsize() {
		// Same slot as getDataAreaSectionSize; getAllocByTier multiplies allocated section counts
		// by it.
		return raw[4];
	}

	public long getDataAreaSectionSize() {
		return raw[4];
	}

	public long getMaxMECount() {
		return raw[5];
	}

	public long getInodeTableSize() {
		return raw[6];
	}

	public long getMaxSize() {
		return raw[7];
	}

	public long getVLvId() {
		return raw[8];
	}

	public String getVLvPartName() {
		return getName();
	}

	public ArrayList<SASMediaExtent> getBelongMediaExtent() {
		ArrayList<SASMediaExtent> list = new ArrayList<SASMediaExtent>();
		// Result order follows the device's type-21 list; getLDMemberString depends on that order.
		for (Object me : device.dataManager.getEIObjects(21))
			if (((SASMediaExtent) me).getSASUid() == SASUid) list.add((SASMediaExtent) me);
		return list;
	}

	public int getActualMECount() {
		return getBelongMediaExtent().size();
	}

	public long getInodesCountMECombined() {
		long n = 0;
		for (SASMediaExtent me : getBelongMediaExtent()) n += me.getTotalNumberofInodesinMediaExtent();
		return n;
	}

	public long getInodesCountAllocated() {
		long n = 0;
		for (SASMediaExtent me : getBelongMediaExtent()) n += me.getNumberOfInodesAlreadyAllocated();
		return n;
	}

	public long getDataAreaSectionsCountMECombined() {
		long n = 0;
		for (SASMediaExtent me : getBelongMediaExtent()) n += me.getTotalNumberOfDataAreaSectionsInMediaExtent();
		return n;
	}

	public long getDataAreaSectionsAllocatedCount() {
		long n = 0;
		for (SASMediaExtent me : getBelongMediaExtent()) n += me.getDataAreaSectionsAlreadyAllocatedCount();
		return n;
	}

	public long getPoolSize() {
		return getSizeByTier(-1);
	}

	public long getPoolAvailableSize() {
		// Tier -1 selects every extent, so this is the size of all extents minus allocation across
		// all tiers.
		return getPoolSize() - getAllocByTier(-1);
	}

	public int getPoolUsedPercentage() {
		long size = getPoolSize();
		// A zero-size pool returns 0 instead of dividing by zero; for example 250 allocated of
		// 1000 gives 25, and integer division truncates 25.9 to 25.
		return size == 0 ? 0 : (int) (getAllocByTier(-1) * 100 / size);
	}

	public long getSizeByTier(int tier) {
		long n = 0;
		// A negative tier matches every extent; otherwise only extents of exactly that tier count.
		for (SASMediaExtent me : getBelongMediaExtent()) if (tier < 0 || me.getTier() == tier) n += me.getMediaExtentSize();
		return n;
	}

	public long getAllocByTier(int tier) {
		long n = 0;
		for (SASMediaExtent me : getBelongMediaExtent())
			if (tier < 0 || me.getTier() == tier) n += me.getDataAreaSectionsAlreadyAllocatedCount() * getDASsize() / 1024;
		return n;
	}

	public ArrayList<dataServiceCode.TierMEListEntry> getTierMediaExtentGroup() {
		ArrayList<dataServiceCode.TierMEListEntry> groups = new ArrayList<dataServiceCode.TierMEListEntry>();
		// Only tiers 0 to 3 are examined, and empty tiers are dropped, so getTierGroupCount counts
		// non-empty tiers among those four.
		for (int tier = 0; tier < 4; tier++) {
			dataServiceCode.TierMEListEntry entry = new dataServiceCode.TierMEListEntry(tier);
			for (SASMediaExtent me : getBelongMediaExtent()) if (me.getTier() == tier) entry.uids.add(me.getMediaExtentUid());
			if (entry.uids.size() > 0) groups.add(entry);
		}
		return groups;
	}

	public int getTierGroupCount() {
		return getTierMediaExtentGroup().size();
	}

	public String getLDMemberString() {
		StringBuilder sb = new StringBuilder();
		for (SASMediaExtent me : getBelongMediaExtent())
			sb.append(sb.length() == 0 ? "" : ",").append(Integer.toHexString(me.getLdLvId()).toUpperCase());
		return sb.toString();
	}

	public ArrayList<BAS> getBelongBAS() {
		ArrayList<BAS> list = new ArrayList<BAS>();
		for (Object bas : device.dataManager.getEIObjects(22))
			if (((BAS) bas).getSASUid() == SASUid) list.add((BAS) bas);
		return list;
	}

	public ArrayList<BAT> getVirtualPartitionVV() {
		ArrayList<BAT> list = new ArrayList<BAT>();
		for (Object bat : device.dataManager.getEIObjects(23))
			if (((BAT) bat).getSASUid() == SASUid && ((BAT) bat).isVirtualVolume()) list.add((BAT) bat);
		return list;
	}

	public ArrayList getBelongVirtualVol() {
		return getVirtualPartitionVV();
	}

	public int getVirtualPartitionNumber(BAT vv) {
		return getVirtualPartitionVV().indexOf(vv);
	}

	public HashMap<String, String> getAllAttributesToString() {
		String[] labels = new String[LABELS.length];
		// Unlike BAT, every entry here gets a label, so no attribute of wellKnownAttrs is skipped
		// for want of one.
		for (int i = 0; i < labels.length; i++) labels[i] = "configDSSAS_TableHeader_Attr_" + LABELS[i];
		return dataServiceCode.labelled(attrs, wellKnownAttrs, labels);
	}

	public void setAttribute(String key, String value) throws AgentException {
		device.getAgent().setDataServiceAttr(device.deviceID, SASUid, key, value);
		// Reloading after the write keeps getName and the other getters in line with the device.
		attrs = device.getDataServiceAttrNew(this, new String[] {"*"});
	}
}
