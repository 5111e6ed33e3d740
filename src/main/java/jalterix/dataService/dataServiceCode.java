/*
 * Shared helpers for the data-service wrappers. It turns raw status and mount codes, uids and
 * device times into text, parses tier lists, and maps attribute keys to display labels loaded once
 * from a bundled properties resource. It also holds key tables that other classes index by
 * position.
 */
package jalterix.dataService;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import jalterix.Device;
import tool.Tool;
import tool.UnicodeProperties;

public class dataServiceCode
{
	/**
	 * SMP reads this by position (11 srcBAS, 15 dstBAS, 16 dstBASForSI, 18 srcBAT, 19 dstBAT), so
	 * inserting or reordering entries changes what those calls read.
	 */
	public static String[] virtualObjAttribute = {"name", "comment", "virtual", "createdByVV", "metaLVIdx", "group",
		"virtualVolume", "virtualSnapshot", "vvAttribute", "opLabel", "virtualPair", "srcBAS", "flushInfo", "forContainer",
		"forAsyncPair", "dstBAS", "dstBASForSI", "scheduleType", "srcBAT", "dstBAT", "localPair", "dstDeviceUid", "sasVVName",
		"minReservedSize", "dstVolume"};
	public static String[] SMPObjCommonAttribute = {"pairType"};
	public static String[] preDefinedObjAttribute = {"srcSMSUid:splitTime:ldLvId:partitionIndex"};
	/**
	 * Indexed by raw status codes; statusString returns "Unknown" outside 0 to 4.
	 */
	static final String[] STATUS = {"Good", "Degraded", "Failed", "Missing", "Initializing"};
	static final String[] MOUNT_STATE = {"Unmounted", "Mounted", "Mounting", "Unmounting"};
	static Properties labels;

	public enum EonstorDSAttribute {
		roleSwitchSyncTimes;

		public String getAttributeKey() {
			// The key is the constant's own name, "roleSwitchSyncTimes".
			return name();
		}
	}

	public static class TierValueEntry
	{
		int tier;
		String value;

		TierValueEntry(int tier, String value) {
			this.tier = tier;
			this.value = value;
		}

		public int getTier() {
			return tier;
		}

		public String percentValue() {
			return value;
		}
	}

	public static class TierMEListEntry
	{
		int tier;
		/**
		 * Filled directly by SAS.getTierMediaExtentGroup, which drops entries left empty.
		 */
		ArrayList<Long> uids = new ArrayList<Long>();

		TierMEListEntry(int tier) {
			this.tier = tier;
		}

		public int getTier() {
			return tier;
		}

		public ArrayList getUidList() {
			return uids;
		}
	}

	static String statusString(long status) {
		// Range check before indexing: 1 gives "Degraded", 7 or -1 gives "Unknown".
		return status >= 0 && status < STATUS.length ? STATUS[(int) status] : "Unknown";
	}

	static String mountStateString(long state) {
		return state >= 0 && state < MOUNT_STATE.length ? MOUNT_STATE[(int) state] : "Unknown";
	}

	static String idString(long uid) {
		// Long.toHexString treats negative values as unsigned 64-bit; 255 gives "FF".
		return Long.toHexString(uid).toUpperCase();
	}

	static String timeString(long deviceTime) {
		// Device times are seconds after Device.BASETIME; zero or negative prints "N/A", and a new
		// formatter per call shares no SimpleDateFormat state between threads.
		if (deviceTime <= 0) return "N/A";
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date((Device.BASETIME + deviceTime) * 1000L));
	}

	static ArrayList<TierValueEntry> parseTierValues(String value) {
		ArrayList<TierValueEntry> list = new ArrayList<TierValueEntry>();
		if (value == null) return list;
		// "0:30, 2:70" gives tier 0 with "30" and tier 2 with "70"; parts without exactly one
		// colon are skipped, and a non-integer tier throws NumberFormatException.
		for (String pair : value.split(",")) {
			String[] p = pair.trim().split(":");
			if (p.length == 2) list.add(new TierValueEntry(Integer.parseInt(p[0].trim()), p[1].trim()));
		}
		return list;
	}

	/** Maps each attribute key to the language text of its label, for the keys the object has. */
	static HashMap<String, String> labelled(HashMap<String, String> attrs, String[] keys, String[] labelKeys) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Null label keys and attributes the object lacks are skipped; if two keys share a label
		// text, the later one overwrites.
		for (int i = 0; i < keys.length; i++)
			if (labelKeys[i] != null && attrs.containsKey(keys[i])) map.put(label(labelKeys[i]), attrs.get(keys[i]));
		return map;
	}

	static synchronized String label(String key) {
		// Loaded once under the class lock; a missing resource or failed load leaves labels empty
		// and, being non-null, it is never retried.
		if (labels == null) {
			labels = new UnicodeProperties();
			try (InputStream in = dataServiceCode.class.getResourceAsStream("/veltevan/English.properties")) {
				if (in != null) labels.load(in);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		// An unknown key returns the key itself as its label.
		return labels.getProperty(key, key);
	}
}
