/*
 * Wraps one BAT record as a raw long array read from the device agent, plus a map of string
 * attributes. Getters read fixed slots of raw: 0 its own uid, 1 and 2 the owning BAS and SAS uids,
 * 3 a bit-flag word, 5 onward sizes, times and counts. Related objects come from Device lookups by
 * uid, or from scans of the device's dataManager lists of types 22, 23 and LUN filters, so each
 * call reflects the lists as they are at that moment. refresh reloads raw and then the attributes.
 * delMe deletes through the agent and makes the device rebuild every SAS, BAS and BAT object.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.DataManager;
import jalterix.data.filterObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BAT
{
	/**
	 * Paired by index with LABELS; getSRALabel reads index 4 and labelled joins keys[i] with
	 * labels[i], so both arrays must keep the same order and length.
	 */
	public static String[] wellKnownAttrs = {"name", "comment", "group", "virtualVolume", "sraLabel", "virtualSnapshot",
		"vvAttribute", "forAsyncPair", "metaPartitionIndex", "flushInfo", "forContainer"};
	/**
	 * The null at index 4 makes getAllAttributesToString leave the sraLabel attribute out of its
	 * result.
	 */
	static final String[] LABELS = {"Name", "Comment", "Group", "VirtualVolume", null, "VirtualSnapshot",
		"VirtualVolumeAttribute", "ForAsynchronizePair", "MetaPartitionIndex", "FlushInformation", "ForContainer"};
	public Device device;
	long[] raw;
	/**
	 * Replaced as a whole by initAttribute; every getter treats a missing key as "".
	 */
	HashMap<String, String> attrs;

	public BAT(Device device, long[] raw, HashMap<String, String> attrs) {
		this.device = device;
		this.raw = raw;
		this.attrs = attrs;
	}

	public static int parsePlatform(String platform) {
		// Null becomes "", which falls through to 2; for example " Windows " trims and lowercases
		// to "windows" and gives 0, "Linux" gives 1, and anything else gives 2.
		String p = platform == null ? "" : platform.trim().toLowerCase();
		return p.startsWith("win") ? 0 : p.startsWith("linux") ? 1 : 2;
	}

	public void initAttribute() throws AgentException {
		// Requests the single pattern "*" and swaps in the returned map rather than merging into
		// the old one.
		attrs = device.getDataServiceAttrNew(this, new String[] {"*"});
	}

	public long getBATUid() {
		return raw[0];
	}

	public String getBATIdString() {
		return dataServiceCode.idString(raw[0]);
	}

	public long getBASUid() {
		return raw[1];
	}

	public BAS getOwnBAS() {
		return device.getBASObject(raw[1]);
	}

	long getSASUid() {
		return raw[2];
	}

	public SAS getOwnSAS() {
		return device.getSASObject(raw[2]);
	}

	public boolean isActive() {
		// raw[3] is a bit set: 1 active, 2 virtual volume, 4 virtual snapshot, 16 creating or
		// deleting, 32 valid.
		return (raw[3] & 1) != 0;
	}

	public boolean isValidActive() {
		// Needs both bit 1 and bit 32; for example raw[3] = 33 gives true, while 32 alone gives
		// false.
		return isActive() && (raw[3] & 32) != 0;
	}

	public boolean isVirtualVolume() {
		return (raw[3] & 2) != 0;
	}

	public boolean isVirtualSnapshot() {
		return (raw[3] & 4) != 0;
	}

	public boolean isCreatingOrDeleting() {
		return (raw[3] & 16) != 0;
	}

	public int getIndexOfBAT() {
		return (int) raw[4];
	}

	public long getSize() {
		return raw[5];
	}

	public long getVVSize() {
		// A snapshot reports the size of its own virtual volume; if that volume cannot be resolved
		// the result is 0.
		BAT vv = isVirtualSnapshot() ? getOwnVirtualVol() : this;
		return vv == null ? 0 : vv.getSize();
	}

	public long getVVUsedSize() {
		return raw[6];
	}

	public long getActActualTime() {
		return raw[7];
	}

	public String getActActualTimeString() {
		return dataServiceCode.timeString(raw[7]);
	}

	public String getActActualTimeString(SimpleDateFormat format) {
		// raw[7] counts seconds after Device.BASETIME and is multiplied by 1000 for Date; zero or
		// negative means no time and prints "N/A".
		return raw[7] <= 0 ? "N/A" : format.format(new Date((Device.BASETIME + raw[7]) * 1000L));
	}

	public long getActScheduleTime() {
		return raw[8];
	}

	public String getActScheduleTimeString() {
		return dataServiceCode.timeString(raw[8]);
	}

	public long getActSeqNum() {
		return raw[9];
	}

	public String getCreateTimeString() {
		return dataServiceCode.timeString(raw[10]);
	}

	public String getLastModifyTimeString() {
		return dataServiceCode.timeString(raw[11]);
	}

	public long getTotalDataBlockEntrySize() {
		return raw[12];
	}

	public long getNumOfDataBlockFilled() {
		return raw[13];
	}

	public long getNumOfBATFilled() {
		return raw[14];
	}

	public BAT getOwnVirtualVol() {
		// raw[15] is read only for snapshots; any other record returns null without looking it up.
		return isVirtualSnapshot() ? device.getBATObject(raw[15]) : null;
	}

	public ArrayList<BAS> getBelongBASForVirtualSnapshot() {
		ArrayList<BAS> list = new ArrayList<BAS>();
		// Keeps BAS objects marked for a virtual snapshot whose affiliated logical media id equals
		// this record's uid.
		for (Object bas : device.dataManager.getEIObjects(22))
			if (((BAS) bas).isBASForVirtualSnapshot() && ((BAS) bas).getAffLogicalMediaId() == raw[0]) list.add((BAS) bas);
		return list;
	}

	public ArrayList getBelongVirtualSnapshot() {
		ArrayList<BAT> list = new ArrayList<BAT>();
		// The reverse of getOwnVirtualVol: collects snapshots whose raw[15] holds this record's
		// uid.
		for (Object bat : device.dataManager.getEIObjects(23))
			if (((BAT) bat).isVirtualSnapshot() && ((BAT) bat).raw[15] == raw[0]) list.add((BAT) bat);
		return list;
	}

	public boolean hasSI() {
		// Rebuilds the whole snapshot list on each call just to test for a non-empty result.
		return getBelongVirtualSnapshot().size() > 0;
	}

	public boolean isMapped() {
		// Mapped means at least one LUN filter names this uid as its snapshot volume id.
		for (Object f : device.dataManager.getEIObjects(DataManager.LUN_FILTER))
			if (((filterObject) f).getSnapshotLVolId() == raw[0]) return true;
		return false;
	}

	public String getName() {
		return attrs.containsKey("name") ? attrs.get("name") : "";
	}

	public String getComment() {
		return attrs.containsKey("comment") ? attrs.get("comment") : "";
	}

	public String getSRALabel() {
		return attrs.containsKey(wellKnownAttrs[4]) ? attrs.get(wellKnownAttrs[4]) : "";
	}

	public String[] getFlushInformation() {
		String info = attrs.get("flushInfo");
		// A missing or empty value gives an empty array; "a;b" gives {"a", "b"}.
		return info == null || info.length() == 0 ? new String[0] : info.split(";");
	}

	/* Pair and snapshot calls. */
	public BAT getBelongBATForVolPairAsync() {
		BAS bas = device.getBASForAsyncByBATUid(raw[0]);
		// Takes the first BAT of the async BAS; null when there is no BAS or it holds no BAT.
		return bas == null || bas.getBelongBAT().isEmpty() ? null : bas.getBelongBAT().get(0);
	}

	/** Reads the image again; a deleted one throws. */
	public void refresh() throws AgentException {
		// Swaps in the type-23 record whose first slot matches this uid; with no match raw stays
		// as it was, and the attributes are reloaded either way.
		for (long[] r : device.getAgent().getDataServiceObjects(device.deviceID, 23)) if (r[0] == raw[0]) raw = r;
		initAttribute();
	}

	public void delMe() throws AgentException, EIException {
		device.getAgent().deleteDataServiceObject(device.deviceID, raw[0]);
		// After the rebuild the device holds new objects, so this instance is no longer one of its
		// listed objects.
		device.initAllSASAndBASAndBAT();
	}

	public HashMap<String, String> getAllAttributesToString() {
		String[] labels = new String[LABELS.length];
		// Null entries stay null so labelled skips them; the others get the table-header prefix.
		for (int i = 0; i < labels.length; i++) labels[i] = LABELS[i] == null ? null : "configDS_SnapShot_TableHeader_BAT_Attr_" + LABELS[i];
		return dataServiceCode.labelled(attrs, wellKnownAttrs, labels);
	}
}
