/*
 * Wraps one pair record of type 32, which links a source and a destination SMS, as raw longs plus
 * attributes. raw[4] holds type flags and raw[5] the sync state. Most pair operations are built by
 * cmd as a 20-byte buffer of op code, pair uid and flags, sent with smpCommand and followed by
 * device.updateSMP(this). canDoOp reads the sourceSMS and destinationSMS fields, which refresh
 * fills here; while they are null the pool and mapping checks are skipped. Deletion goes through
 * the agent and then a rebuild of all SMS and SMP objects.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.snapshot.SnapshotCmd;

import java.nio.ByteBuffer;

import java.util.HashMap;

public class SMP
{
	/**
	 * Paired by index with LABELS for getAllAttributesToString, so both arrays must keep the same
	 * order and length.
	 */
	public static String[] wellKnownAttrs = {"name", "comment", "virtualPair", "srcBAS", "srcBAT", "dstBAS", "dstBAT",
		"dstBASForSI", "scheduleType", "dstDeviceUid", "localPair", "roleSwitchSyncTimes", "syncPriority",
		"syncMirrorDstTimeout", "compress"};
	static final String[] LABELS = {"Name", "Comment", "VirtualPair", "SourceBAS", "SourceVolume", "TargetBAS", "TargetVolume",
		"TargetBASForSI", "ScheduleType", "DestinationUID", "LocalPair", "RoleSwitchSyncTime", "VolumeSyncPriority",
		"SyncMirrorDstTimeout", "Compress"};
	/**
	 * Indexed by raw[5], so only the states 0 to 3 have a key.
	 */
	static final String[] STATUS_KEYS = {"SMPStatus_NotSynced", "SMPStatus_Syncing", "SMPStatus_Paused", "SMPStatus_Synced"};
	public Device device;
	/**
	 * Set by refresh from raw[1] and raw[2]; canDoOp reads these fields rather than looking the
	 * SMS up again.
	 */
	public SMS sourceSMS;
	public SMS destinationSMS;
	public SMS remoteSrcSMS;
	public SMS remoteDstSMS;
	long[] raw;
	HashMap<String, String> attrs;

	public SMP(Device device, long[] raw, HashMap<String, String> attrs) {
		this.device = device;
		this.raw = raw;
		this.attrs = attrs;
	}

	public void initAttribute() throws AgentException {
		attrs = device.getDataServiceAttrNew(this, new String[] {"*"});
	}

	public void setAttribute(String key, String value) throws AgentException {
		device.getAgent().setDataServiceAttr(device.deviceID, raw[0], key, value);
		initAttribute();
	}

	String attr(String key) {
		// A missing key gives "", so callers test length instead of null.
		return attrs.containsKey(key) ? attrs.get(key) : "";
	}

	int intAttr(String key, int none) {
		// An absent or non-numeric value returns none: "" and "abc" both raise
		// NumberFormatException and fall back.
		try {
			return Integer.parseInt(attr(key));
		} catch (NumberFormatException e) {
			return none;
		}
	}

	public long getSMPUid() {
		return raw[0];
	}

	public String getSMPIdString() {
		return dataServiceCode.idString(raw[0]);
	}

	public long getSrcSMSUid() {
		return raw[1];
	}

	public String getSrcSMSIdString() {
		return dataServiceCode.idString(raw[1]);
	}

	public SMS getSrcSMS() {
		return device.getSMSObject(raw[1]);
	}

	public long getDstSMSUid() {
		return raw[2];
	}

	public String getDstSMSIdString() {
		return dataServiceCode.idString(raw[2]);
	}

	public SMS getDestSMS() {
		return device.getSMSObject(raw[2]);
	}

	public long getSASUid() {
		return raw[3];
	}

	public String getSASIdString() {
		return dataServiceCode.idString(raw[3]);
	}

	public boolean disableUpdateTracking() {
		// A single bit decides copy versus mirror, so every pair is exactly one of the two.
		return (raw[4] & 1) != 0;
	}

	public boolean isVolumeCopy() {
		return disableUpdateTracking();
	}

	public boolean isVolumeMirror() {
		return !disableUpdateTracking();
	}

	public boolean isVolSplit() {
		// raw[4] bits: 1 no update tracking, 2 split, 4 async, 16 one to many, 32 incremental
		// recovery.
		return (raw[4] & 2) != 0;
	}

	public boolean isAsyncVolPair() {
		return (raw[4] & 4) != 0;
	}

	public boolean isOneToMany() {
		return (raw[4] & 16) != 0;
	}

	public boolean isIncrementalRecoveryPair() {
		return (raw[4] & 32) != 0;
	}

	public boolean isSMPwithRemoteMe() {
		// True when either side's affiliated media id has a remote extent; a missing SMS is
		// queried with 0.
		return device.getRemoteMeByAffId(getSrcSMS() == null ? 0 : getSrcSMS().getAffLogicalMediaId()) != null
			|| device.getRemoteMeByAffId(getDestSMS() == null ? 0 : getDestSMS().getAffLogicalMediaId()) != null;
	}

	public boolean syncIsInProgress() {
		// raw[5]: 0 not synced, 1 syncing, 2 paused, 3 synced.
		return raw[5] == 1;
	}

	public boolean syncIsPaused() {
		return raw[5] == 2;
	}

	public boolean syncComplete() {
		return raw[5] == 3;
	}

	public String getSMPStatusStringKey() {
		// The split bit overrides the sync state; otherwise raw[5] must lie in 0 to 3 to index
		// STATUS_KEYS.
		return isVolSplit() ? "SMPStatus_Split" : STATUS_KEYS[(int) raw[5]];
	}

	public int getCompletePercentage() {
		return (int) raw[6];
	}

	public long getCreateTime() {
		return raw[7];
	}

	public long getSplitTime() {
		return raw[8];
	}

	public long getSyncCommenceTime() {
		return raw[9];
	}

	public long getSyncCompleteTime() {
		return raw[10];
	}

	public int getDstSMSSubsytemUid() {
		// Same slot as getDstDevUid.
		return (int) raw[11];
	}

	public int getDstDevUid() {
		return (int) raw[11];
	}

	public int getOpStatus() {
		return (int) raw[12];
	}

	public boolean isOpInProgress() {
		// True exactly when the op status in raw[12] is 0.
		return raw[12] == 0;
	}

	public String getName() {
		return attr("name");
	}

	public void setName(String name) throws AgentException {
		setAttribute("name", name);
	}

	public String getComment() {
		return attr("comment");
	}

	public void setComment(String comment) throws AgentException {
		setAttribute("comment", comment);
	}

	public int getPriority() {
		return intAttr("syncPriority", 0);
	}

	public void setPriority(int priority) throws AgentException {
		setAttribute("syncPriority", String.valueOf(priority));
	}

	public int getDataCompType() {
		return intAttr("compress", 0);
	}

	public void setDataCompType(int type) throws AgentException {
		setAttribute("compress", String.valueOf(type));
	}

	public int getAdaptiveSplitTimeout() {
		return intAttr("syncMirrorDstTimeout", 0);
	}

	public void setAdaptiveSplitTimeout(int timeout) throws AgentException {
		setAttribute("syncMirrorDstTimeout", String.valueOf(timeout));
	}

	public String getVirtualPairAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[9]);
	}

	public String getSourceBASForAsyncAttribute() {
		// Index 11 of virtualObjAttribute is "srcBAS", the same key getSrcBASForAsync resolves.
		return attr(dataServiceCode.virtualObjAttribute[11]);
	}

	public String getSourceBATForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[18]);
	}

	public String getTargetBASForAsyncAttribute() {
		return attr(dataServiceCode.virtualObjAttribute[15]);
	}

	public String getRoleSwitchSyncTimesAttribute() {
		return attr(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey());
	}

	public int getRoleSwitchSyncTimes() {
		// Uses -1 rather than 0 for an absent or non-numeric value, so a real 0 stays
		// distinguishable.
		return intAttr(dataServiceCode.EonstorDSAttribute.roleSwitchSyncTimes.getAttributeKey(), -1);
	}

	BAS basByAttr(int index) {
		String id = attr(dataServiceCode.virtualObjAttribute[index]);
		// The attribute holds the uid in hex, so "1A" looks up 26; "" gives null, and a non-hex
		// value throws NumberFormatException to the caller.
		return id.length() == 0 ? null : device.getBASObject(Long.parseLong(id, 16));
	}

	public BAS getSrcBASForAsync() {
		// Indexes 11, 15 and 16 of virtualObjAttribute are "srcBAS", "dstBAS" and "dstBASForSI".
		return basByAttr(11);
	}

	public BAS getTargetBASForAsync() {
		return basByAttr(15);
	}

	public BAS getTargetBASForTakeSI() {
		return basByAttr(16);
	}

	public BAT getTargetBATForAsync() {
		// Index 19 is "dstBAT", parsed as hex in the same way as basByAttr.
		String id = attr(dataServiceCode.virtualObjAttribute[19]);
		return id.length() == 0 ? null : device.getBATObject(Long.parseLong(id, 16));
	}

	public HashMap<String, String> getAllAttributesToString() {
		String[] labels = new String[LABELS.length];
		for (int i = 0; i < labels.length; i++) labels[i] = "SplitMirror_SMPTable_Attr_" + LABELS[i];
		return dataServiceCode.labelled(attrs, wellKnownAttrs, labels);
	}
	/* Pair commands: each is the bytes a VSS host would run (operation, pair uid, flags), sent to the controller. */
	SnapshotCmd[] snapshotCmd;

	/** Reads the pair again; a deleted pair throws. */
	public void refresh() throws AgentException {
		// raw is replaced first because getSrcSMS and getDestSMS read raw[1] and raw[2]; with no
		// matching record raw stays as it was.
		for (long[] r : device.getAgent().getDataServiceObjects(device.deviceID, 32)) if (r[0] == raw[0]) raw = r;
		initAttribute();
		sourceSMS = getSrcSMS();
		destinationSMS = getDestSMS();
	}

	/**
	 * 0 when the pair can do op now, else why not: 1 split already, 3 not paused, 4 source pool shut
	 * down, 5 target pool shut down, 8 target mapped, 9 sync not complete, 10 source mapped, 11 and 15
	 * sync mirror not split, 12 scheduled sync, 19 not syncing, 20 paused already.
	 */
	public int canDoOp(String op) {
		// A sync mirror is a mirror pair without the async bit; only such pairs get codes 11 and
		// 15.
		boolean sync = isVolumeMirror() && !isAsyncVolPair();
		// Pools and volumes come from the SMS fields, so a pair that was never refreshed skips
		// every check that needs them.
		SAS srcPool = sourceSMS == null ? null : sourceSMS.getOwnSAS(), dstPool = destinationSMS == null ? null : destinationSMS.getOwnSAS();
		BAT src = sourceSMS == null ? null : device.getBATObject(sourceSMS.getAffLogicalMediaId());
		BAT dst = destinationSMS == null ? null : device.getBATObject(destinationSMS.getAffLogicalMediaId());
		// Rules are tried in order and the first match wins; pauseSync gives 20 when already
		// paused, 0 while syncing and 19 otherwise.
		if (op.equals("pauseSync")) return syncIsPaused() ? 20 : syncIsInProgress() ? 0 : 19;
		if (op.equals("resumeSync")) return syncIsPaused() ? 0 : 3;
		if (op.equals("splitOff")) return isVolSplit() ? 1 : 0;
		// For example a synced pair with an unmapped source that is a sync mirror not yet split
		// gives 11.
		if (op.equals("switch")) return !syncComplete() ? 9 : src != null && src.isMapped() ? 10 : sync && !isVolSplit() ? 11 : 0;
		// Every other op name, reAsync included, goes through these shared checks, with source
		// pool shutdown tested first.
		if (srcPool != null && srcPool.isLDLVShutdown()) return 4;
		if (op.equals("reAsync") && dstPool != null && dstPool.isLDLVShutdown()) return 5;
		if (op.equals("reAsync") && dst != null && dst.isMapped()) return 8;
		// Any non-empty scheduleType blocks reAsync.
		if (op.equals("reAsync") && attr("scheduleType").length() > 0) return 12;
		if (syncIsInProgress()) return 9;
		// For example a sync mirror not split, not syncing and with its pools up gives 15, while
		// an async or copy pair gives 0.
		return sync && !isVolSplit() ? 15 : 0;
	}

	byte[] cmd(int op, long flags) {
		// 4 + 8 + 8 bytes in ByteBuffer's default big-endian order; pauseSync sends op 1, this
		// pair's uid and flags 0.
		return ByteBuffer.allocate(20).putInt(op).putLong(raw[0]).putLong(flags).array();
	}

	void run(byte[] cmd) throws AgentException, EIException {
		device.getAgent().smpCommand(device.deviceID, cmd);
		// The device refreshes this pair only after the command returns, so state read afterwards
		// reflects it.
		device.updateSMP(this);
	}

	public void pauseSync() throws AgentException, EIException {
		run(cmd(1, 0));
	}

	public void continueSync() throws AgentException, EIException {
		run(cmd(2, 0));
	}

	public void reSync() throws AgentException, EIException {
		// Keeps only the async bit: an async pair sends flags 4, any other pair 0.
		run(cmd(3, raw[4] & 4));
	}

	public void reSync(boolean keepAsync) throws AgentException, EIException {
		// With keepAsync false the flags are 0 even for an async pair.
		run(cmd(3, keepAsync ? raw[4] & 4 : 0));
	}

	public byte[] getReAsyncCmd(BAT srcBAT, BAT dstBAT, boolean split) {
		// The same op 3 as reSync, with the async flag 4 always set.
		return cmd(3, 4);
	}

	public void reAsync(BAT srcBAT, BAT dstBAT, boolean split) throws AgentException, EIException {
		run(getReAsyncCmd(srcBAT, dstBAT, split));
	}

	public void agentSyncSMP(BAT srcBAT, BAT dstBAT) throws AgentException, EIException {
		// Goes through syncSMP directly, passing the source BAT's BAS and BAT uids and -1 for the
		// next two values, instead of a cmd buffer.
		device.getAgent().syncSMP(0, raw[0], srcBAT.getBASUid(), srcBAT.getBATUid(), -1, -1, device.deviceID);
		device.updateSMP(this);
	}

	public byte[] getSplitOffCmd() {
		// Op 4 with no flags.
		return cmd(4, 0);
	}

	public void splitOff() throws AgentException, EIException {
		run(getSplitOffCmd());
	}

	public void switchSrcTarget() throws AgentException, EIException {
		// Op 5 with no flags.
		run(cmd(5, 0));
	}

	public void delSMPProcess() throws AgentException, EIException {
		device.getAgent().deleteDataServiceObject(device.deviceID, raw[0]);
		// The rebuild replaces the device's SMS and SMP objects, so this instance no longer
		// belongs to its lists.
		device.initAllSMSAndSMP();
	}

	public byte[] getStartCopyCmd(boolean initCopy) {
		// All start commands share op 6 and differ only in flags: 1 copy, 0 sync, 4 async, 64 sync
		// then split.
		return cmd(6, 1);
	}

	public void startCopy() throws AgentException, EIException {
		run(getStartCopyCmd(true));
	}

	public void startCopy(boolean initCopy) throws AgentException, EIException {
		run(getStartCopyCmd(initCopy));
	}

	public void startSync(boolean initCopy) throws AgentException, EIException {
		run(cmd(6, 0));
	}

	public byte[] getStartAsyncCmd(BAT srcBAT, BAT dstBAT) {
		return cmd(6, 4);
	}

	public void startAsync(BAT srcBAT, BAT dstBAT) throws AgentException, EIException {
		run(getStartAsyncCmd(srcBAT, dstBAT));
	}

	public byte[] getStartSyncThenSplitCmd(boolean initCopy) {
		// Flag 64 selects sync then split under op 6.
		return cmd(6, 64);
	}

	public void startSyncThenSplit(boolean initCopy) throws AgentException, EIException {
		run(getStartSyncThenSplitCmd(initCopy));
	}

	public void setSnapshotCmd(SnapshotCmd[] cmds) {
		// Stores the given array itself.
		snapshotCmd = cmds;
	}
}
