/*
 * Wraps one BAS data-service record as an array of raw longs plus a map of text attributes. Most
 * getters read raw elements by position, turn them into strings through dataServiceCode, or look
 * up owning objects on the device. The counts and sums scan the device's objects stored under code
 * 23 for BAT records whose BAS uid matches element 0. delMe deletes the record by that uid and
 * reloads the SAS, BAS and BAT objects. The attribute view pairs wellKnownAttrs with LABELS by
 * index.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;
import java.util.HashMap;

public class BAS
{
	/**
	 * Attribute keys in the same order as LABELS. getAllAttributesToString pairs the two arrays by
	 * index, so both need the same length and order.
	 */
	public static String[] wellKnownAttrs = {"name", "comment", "initialization", "forVV", "forContainer", "forVirtualSnapshot",
		"forAsyncPair", "forAsyncPairSI", "minReservedSize", "forVVCreateContainer", "spaceAllocThres", "maxSpaceOnTier",
		"optimalDistriOnTier", "optimalDistriOnTierForMig", "tierPriority"};
	static final String[] LABELS = {"Name", "Comment", "Initialization", "ForVV", "ForContainer", "ForVirtualSnapshot",
		"ForAsynchronizePair", "ForAsynchronizePairSI", "MiniumReservedSize", "ForVVCreateContainer", "SpaceAllocThres",
		"MaxSpaceOccupiedOnTier", "OptimalDataDistriOnTier", "OptimalDataDistriOnTierForMig", "TierPriority"};
	public Device device;
	/**
	 * Elements 0 to 11 in order: BAS uid, SAS uid, media id, logical drive or volume id, partition
	 * index and tag, flags, block size, BAT limit, status, mount state, and minimum size.
	 */
	long[] raw;
	HashMap<String, String> attrs;

	public BAS(Device device, long[] raw, HashMap<String, String> attrs) {
		this.device = device;
		this.raw = raw;
		this.attrs = attrs;
	}

	public long getBASUid() {
		return raw[0];
	}

	public String getBASIdString() {
		return dataServiceCode.idString(raw[0]);
	}

	public long getSASUid() {
		return raw[1];
	}

	public SAS getOwnSAS() {
		return device.getSASObject(raw[1]);
	}

	public long getAffLogicalMediaId() {
		return raw[2];
	}

	public int getLdLvId() {
		// Element 3 is cut to int. getLdLvIdString shows it in upper-case hex.
		return (int) raw[3];
	}

	public String getLdLvIdString() {
		return Integer.toHexString(getLdLvId()).toUpperCase();
	}

	public int getPartitionIndex() {
		return (int) raw[4];
	}

	public int getPartitionTag() {
		return (int) raw[5];
	}

	public boolean isInconsistencies() {
		// Flag bits 2, 4, 8 and 16 of element 6 mark the four states read by these methods.
		return (raw[6] & 2) != 0;
	}

	public boolean isInconsistenciesOwnedSAS() {
		return (raw[6] & 4) != 0;
	}

	public boolean isBASForVirtualSnapshot() {
		return (raw[6] & 8) != 0;
	}

	public boolean isPreallocate() {
		return (raw[6] & 16) != 0;
	}

	public int getDataBlockSize() {
		return (int) raw[7];
	}

	public int getGlobalMaxActBATCount() {
		return (int) raw[8];
	}

	public String getStatusString() {
		return dataServiceCode.statusString(raw[9]);
	}

	public String getMountStateString() {
		return dataServiceCode.mountStateString(raw[10]);
	}

	public long getMinVirtualVolSize() {
		return raw[11];
	}

	public String getComment() {
		// A missing comment gives an empty string instead of null.
		return attrs.containsKey("comment") ? attrs.get("comment") : "";
	}

	public ArrayList<BAT> getBelongBAT() {
		ArrayList<BAT> list = new ArrayList<BAT>();
		// Scans every object under code 23 on each call. Each one is cast to BAT, so any other
		// type there throws ClassCastException.
		for (Object bat : device.dataManager.getEIObjects(23))
			if (((BAT) bat).getBASUid() == raw[0]) list.add((BAT) bat);
		return list;
	}

	public int getCurrentActivatedAndValidBATCnt() {
		int n = 0;
		// Each of these totals calls getBelongBAT again, so the shared list is scanned once per
		// call.
		for (BAT bat : getBelongBAT()) if (bat.isValidActive()) n++;
		return n;
	}

	public boolean isActive() {
		for (BAT bat : getBelongBAT()) if (bat.isActive()) return true;
		return false;
	}

	public long getTotalNumOfDataBlocksAllocated() {
		long n = 0;
		for (BAT bat : getBelongBAT()) n += bat.getNumOfDataBlockFilled();
		return n;
	}

	public long getTotalBATEntriesAllocatedCount() {
		long n = 0;
		for (BAT bat : getBelongBAT()) n += bat.getNumOfBATFilled();
		return n;
	}

	public BAT getOwnVirtualVolume() {
		// Only a BAS for a virtual snapshot looks up the BAT named by element 2. Any other BAS
		// returns null.
		return isBASForVirtualSnapshot() ? device.getBATObject(raw[2]) : null;
	}

	public ArrayList<dataServiceCode.TierValueEntry> getTierOptimalDistribution() {
		return dataServiceCode.parseTierValues(attrs.get("optimalDistriOnTier"));
	}

	public void delMe() throws AgentException, EIException {
		// Deletes by BAS uid and then reloads the SAS, BAS and BAT objects. If the delete throws,
		// the reload is skipped.
		device.getAgent().deleteDataServiceObject(device.deviceID, raw[0]);
		device.initAllSASAndBASAndBAT();
	}

	public HashMap<String, String> getAllAttributesToString() {
		String[] labels = new String[LABELS.length];
		// Adds a fixed prefix to each label, so "Name" becomes
		// "configDS_SnapShot_TableHeader_BAS_Attr_Name".
		for (int i = 0; i < labels.length; i++) labels[i] = "configDS_SnapShot_TableHeader_BAS_Attr_" + LABELS[i];
		return dataServiceCode.labelled(attrs, wellKnownAttrs, labels);
	}
}
