package jalterix;

import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.filterObject;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;
import jalterix.jobs.JobException;
import jalterix.snapshot.SnapshotVolInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import tool.Tool;

public class QuickFunc {

	/**
	 * Replaces each "{i}" with params[i]: "Disk {0} of {1}" with {"3","8"} gives "Disk 3 of 8".
	 * Null params returns the template unchanged.
	 */
	public static String parseLangParams(String template, String[] params) {
		if (params == null) {
			return template;
		}
		for (int i = 0; i < params.length; i++) {
			template = template.replace("{" + i + "}", params[i]);
		}
		return template;
	}

	/* Data-service functions of the pair jobs and the replication adapter. */
	static final String NO_MASK = "0000000000000000", HOST_MASK = "FFFFFFFFFFFFFFFF";

	/**
	 * False when there is no such image, it is not a virtual snapshot, or the delete throws.
	 */
	public static boolean deleteSnapshotImage(Device dev, long siId) {
		BAT si = dev.getBATObject(siId);
		try {
			if (si == null || !si.isVirtualSnapshot()) return false;
			delBATProcess(si);
			// Success is judged by the image no longer being found on the device.
			return dev.getBATObject(siId) == null;
		} catch (Exception e) {
			Tool.printDebugMsg("deleteSnapshotImage", e);
			return false;
		}
	}

	public static void delBATProcess(BAT bat) throws AgentException, EIException {
		bat.delMe();
	}

	public static void delBASProcess(BAS bas) throws AgentException, EIException {
		bas.delMe();
	}

	/** Takes the volume vvId of owner back from host; 0 when done. */
	public static int unAssignVV(Device host, Device owner, long vvId) {
		try {
			owner.getAgent().unassignVolume(owner.deviceID, vvId);
			// Both devices are reread so each shows the changed assignment.
			refreshAssignment(host, owner);
			return 0;
		} catch (AgentException e) {
			Tool.printDebugMsg("unAssignVV", e);
			return -1;
		}
	}

	public static int assignVVToRemote(Device host, Device owner, long batUid, long sasUid) {
		return assignBATToRemote(host, owner, batUid, sasUid);
	}

	public static int assignVVToRemote(Device host, Device owner, long batUid, long sasUid, long smsUid) {
		return assignBATToRemote(host, owner, batUid, sasUid);
	}

	/** Assigns the volume batUid of owner to host, where it appears as a remote media extent; 0 when done. */
	public static int assignBATToRemote(Device host, Device owner, long batUid, long sasUid) {
		try {
			owner.getAgent().assignVolume(owner.deviceID, batUid, host.getSerialNum());
			refreshAssignment(host, owner);
			return 0;
		} catch (AgentException e) {
			Tool.printDebugMsg("assignBATToRemote", e);
			return -1;
		}
	}

	/**
	 * Rereads remote media extents, extended host info, SMS and SMP on both devices.
	 */
	static void refreshAssignment(Device host, Device owner) throws AgentException {
		for (Device d : new Device[] {host, owner}) {
			d.initRemoteMediaExtents();
			d.initAllExtendedHostInfo();
			d.initAllSMSAndSMP();
		}
	}

	/** Maps the volume on the first slot-A id of every host channel, at its lowest free LUN there. */
	public static void createDefaultMap(Device dev, long vvId, String hostId, boolean readOnly, String groupName) throws AgentException, EIException {
		for (Channel ch : dev.getHostChannel()) {
			int[] ids = ch.getHostIdList(true);
			// A host channel without slot-A ids gets no map.
			if (ids.length == 0) continue;
			int lun = freeLun(dev, ch.getLogicalChannelNumber(), ids[0]);
			// Without hostId the filter uses NO_MASK and an empty host; the group "noneSet" is
			// stored as an empty name.
			dev.addSnapshotLunFilterNew(ch.getLogicalChannelNumber(), ids[0], lun, lun, 0, readOnly ? 1 : 0, vvId, hostId == null ? NO_MASK : HOST_MASK,
				hostId == null ? "" : hostId, "noneSet".equals(groupName) ? "" : groupName);
		}
	}

	/**
	 * The lowest LUN no filter uses on this channel and id: used {0, 1, 3} gives 2; none used
	 * gives 0.
	 */
	static int freeLun(Device dev, int logCh, int id) {
		HashSet<Integer> used = new HashSet<Integer>();
		for (Object o : dev.dataManager.getEIObjects(DataManager.LUN_FILTER))
			if (((filterObject) o).getChannelNum() == logCh && ((filterObject) o).getScsiID() == id) used.add(((filterObject) o).getLunNum());
		int lun = 0;
		while (used.contains(lun)) lun++;
		return lun;
	}

	/**
	 * Maps a physical channel to its logical number; no matching host channel throws JobException
	 * 11 naming the channel.
	 */
	static int logicalChannel(Device dev, int phyCh) throws JobException {
		for (Channel ch : dev.getHostChannel()) if (ch.getPhysicalChannelNumber() == phyCh) return ch.getLogicalChannelNumber();
		throw new JobException(11, "createMapping", new String[] {"channel " + phyCh});
	}

	/** Maps a volume or snapshot image to one host (wwn or iqn; none maps it to every host); a LUN of -1 takes a free one. */
	public static void setMapNewFilterGroup(Device dev, int ldlvIdx, long vvid, int phyCh, int scsiId, int ilun, int hlun, boolean isVV, boolean isSI, boolean wildCard,
			int filterType, String wwn, String iqn, String name, String alias, int group, int priority, int accessMode, boolean overwrite) throws JobException {
		// A negative ilun takes a free LUN; a negative hlun repeats the chosen LUN.
		int ch = logicalChannel(dev, phyCh), lun = ilun < 0 ? freeLun(dev, ch, scsiId) : ilun;
		// wwn wins when both wwn and iqn are given.
		String host = wwn != null ? wwn : iqn;
		try {
			dev.addSnapshotLunFilterNew(ch, scsiId, lun, hlun < 0 ? lun : hlun, filterType, accessMode, vvid, host == null ? NO_MASK : HOST_MASK, host == null ? "" : host, name == null ? "" : name);
		} catch (Exception e) {
			// Any failure is rethrown as JobException 21 carrying its text.
			throw new JobException(21, "createMapping", new String[] {e.toString()});
		}
	}

	/** The map of a subsystem without grouped filters: one entry of the volume with its own mask and include mode. */
	public static void setMap(Device dev, int ldlvIdx, long vvid, int partIdx, int phyCh, int scsiId, int ilun, boolean isVV, boolean isSI, boolean wildCard, boolean overwrite,
			int filterType, String wwn, String mask, String name, int include, int accessMode, String iqn, boolean isGroup, int group, String alias) throws JobException {
		int ch = logicalChannel(dev, phyCh);
		String host = wwn != null ? wwn : iqn;
		try {
			// The given mask applies only when a host is named; otherwise NO_MASK.
			dev.addSnapshotLunFilter_mask(ch, scsiId, ilun < 0 ? freeLun(dev, ch, scsiId) : ilun, include, accessMode, vvid, host == null ? NO_MASK : mask, host == null ? "" : host, name == null ? "" : name);
		} catch (Exception e) {
			throw new JobException(21, "createMapping", new String[] {e.toString()});
		}
	}

	/** The percentage of a running or paused sync, read from whichever device holds the pair; "--" otherwise. */
	public static String getSMPProgressString(ArrayList<Device> devs, SMP smp) {
		for (Device d : devs) {
			SMP p = d.getSMPObject(smp.getSMPUid());
			// The first device whose copy of the pair is syncing or paused below 100 gives the
			// value; a pair at 100 shows "--".
			if (p != null && (p.syncIsInProgress() || p.syncIsPaused()) && p.getCompletePercentage() < 100) return p.getCompletePercentage() + " %";
		}
		return "--";
	}

	/** Gives a set the pool's share of each tier as its optimal distribution; 0 when done. */
	public static int completeBASTierAttribute(BAS bas) {
		SAS pool = bas.getOwnSAS();
		// -1 without a pool, without tiers, or with a zero pool size, which would divide by zero.
		if (pool == null || pool.getTierGroupCount() == 0 || pool.getPoolSize() == 0) return -1;
		StringBuilder sb = new StringBuilder();
		for (dataServiceCode.TierMEListEntry t : pool.getTierMediaExtentGroup())
			sb.append(sb.length() == 0 ? "" : ",").append(t.getTier()).append(':').append(pool.getSizeByTier(t.getTier()) * 100 / pool.getPoolSize());
		try {
			bas.device.getAgent().setDataServiceAttr(bas.device.deviceID, bas.getBASUid(), "optimalDistriOnTier", sb.toString());
			return 0;
		} catch (AgentException e) {
			return -1;
		}
	}

	public static String checkAndAssignISNS(Device src, Device tgt, boolean assign) {
		return checkAndAssignISNS(src, tgt, assign, false);
	}

	/** The iSNS registration of an iSCSI replication link: the subsystems reach each other directly, so only a connected target is needed. */
	public static String checkAndAssignISNS(Device src, Device tgt, boolean assign, boolean forceCreate) {
		// A missing target gives the message key; a connected one gives "".
		return tgt == null ? "message_NotConnectedTarget" : "";
	}

	public static void checkAndRemoveISNS(HashMap<Integer, Device> allDevices, Device src, Device tgt) {
	}

	/** [0] the flush hosts' addresses, [1] the host agents, [2] per host address the pairs' source volumes it flushes. */
	public static Vector getAllHostFromList(Map agentListForFlush, ArrayList<SMP> smpList) {
		ArrayList<Agent> hosts = new ArrayList<Agent>(agentListForFlush.values());
		HashMap<String, ArrayList<Long>> mapped = new HashMap<String, ArrayList<Long>>();
		for (Agent host : hosts) {
			ArrayList<Long> uids = new ArrayList<Long>();
			for (SMP smp : smpList) {
				BAT vv = smp.device.getBATObject(smp.sourceSMS.getAffLogicalMediaId());
				// The trailing comma keeps an address that is a prefix of another from matching; a
				// volume is added once per matching flush entry.
				for (String flush : vv.getFlushInformation()) if (flush.startsWith(host.ip + ",")) uids.add(vv.getBATUid());
			}
			mapped.put(host.ip, uids);
		}
		Vector v = new Vector();
		// [0] and [1] come from the same map, so their orders match.
		v.add(new ArrayList(agentListForFlush.keySet()));
		v.add(hosts);
		v.add(mapped);
		return v;
	}

	/** Sets one row of the pool's space thresholds ("percent,percent,..."). */
	public static void setSASThreshold(SAS pool, int opType, int rowIdx, int percent, int policyCode) {
		try {
			// A pool without the attribute starts from "60,80,90"; an index outside the rows
			// changes nothing.
			String[] rows = pool.device.getDataServiceAttrNew(pool, new String[] {"spaceUtilThres"}).getOrDefault("spaceUtilThres", "60,80,90").split(",");
			if (rowIdx < 0 || rowIdx >= rows.length) return;
			rows[rowIdx] = String.valueOf(percent);
			pool.setAttribute("spaceUtilThres", String.join(",", rows));
		} catch (AgentException e) {
			// A failure is logged and otherwise ignored.
			Tool.printDebugMsg("setSASThreshold", e);
		}
	}

	public static boolean isOwnPoolWithThreshold(SAS pool) {
		try {
			return pool.device.getDataServiceAttrNew(pool, new String[] {"spaceUtilThres"}).containsKey("spaceUtilThres");
		} catch (AgentException e) {
			return false;
		}
	}

	public static boolean createDefaultThreshold(SAS pool) {
		try {
			pool.setAttribute("spaceUtilThres", "60,80,90");
			return true;
		} catch (AgentException e) {
			return false;
		}
	}

	public static String[] splitWithNullString(String text, String separator) {
		// The separator is literal, and limit -1 keeps trailing empties: "a,,b," with "," gives
		// {"a", "", "b", ""}.
		return text.split(Pattern.quote(separator), -1);
	}

	public static Vector lockVolume(Agent host, BAT vv, String diskName) {
		return host.lockVolume(diskName);
	}

	public static Vector lockVolume(Device dev, Agent host, long srcSMSUid, int uidLow, int uidHigh) {
		// The low word is masked so a negative uidLow does not set the high bits: high 1, low -1
		// gives "1FFFFFFFF".
		return host.lockVolume(Long.toHexString((long) uidHigh << 32 | uidLow & 0xFFFFFFFFL).toUpperCase());
	}

	/** Locks several volumes on one host under one token. */
	public static Vector lockMultiVolume(Agent host, ArrayList<SnapshotVolInfo> volumes) {
		StringBuilder token = new StringBuilder();
		// Each volume's token (element 1 of its lock result) is joined with ";".
		for (SnapshotVolInfo v : volumes) token.append(token.length() == 0 ? "" : ";").append(new String((byte[]) host.lockVolume(v.getVolumeName()).get(1)));
		Vector v = new Vector();
		// Same shape as a single lock result: [0] 0, [1] the token bytes, [2] "".
		v.add(Long.valueOf(0));
		v.add(token.toString().getBytes());
		v.add("");
		return v;
	}

	public static void unlockVolume(Agent host, BAT vv, String diskName, byte[] token) {
		// A null token means nothing was locked and nothing is sent.
		if (token != null) host.unlockVolume(token);
	}

	public static void unlockVolume(Device dev, Agent host, long basUid, int uidLow, int uidHigh, byte[] token) {
		if (token != null) host.unlockVolume(token);
	}

	/** Makes the pair side of a volume (on the source's device when the pair keeps no side on the target); its uid, or -1 failed, -3 no free space. */
	public static long createSMS(BAT src, BAT vol, boolean IR, boolean tiering) {
		SAS pool = vol.getOwnSAS();
		// A full pool gives -3 before the device is asked.
		if (pool != null && pool.getPoolUsedPercentage() == 100) return -3;
		// IR or no source puts the side on the volume's own device.
		Device dev = IR || src == null ? vol.device : src.device;
		try {
			long uid = dev.getAgent().createDataServiceObject(dev.deviceID, 31, new long[] {0, pool == null ? 0 : pool.getSASUid(), vol.getBATUid(),
				vol.getOwnBAS() == null ? 0 : vol.getOwnBAS().getLdLvId(), 0, 0, 1, 0, 0, vol.getSize(), src == null ? 0 : src.getBATUid()}, new HashMap<String, String>());
			// Rereads SMS and SMP so the new side is listed.
			dev.initAllSMSAndSMP();
			return uid;
		} catch (AgentException e) {
			Tool.printDebugMsg("createSMS", e);
			return -1;
		}
	}

	/** A password may hold printable ASCII characters other than the space. */
	public static boolean checkPassword(String password) {
		// The empty password matches; a null one throws NullPointerException.
		return password.matches("[\\x21-\\x7E]*");
	}
}
