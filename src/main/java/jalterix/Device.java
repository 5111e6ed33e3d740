/*
 * Keeps a cached model of one controller reached through an Agent. The constructor connects, then
 * init and read methods fetch tables, mode pages and data-service objects into dataManager lists
 * keyed by numeric codes, which the lookup methods scan linearly. Identity and feature bits come
 * from the byte array info read from mode page 0x80, and license limits come from an int array
 * with four fields per license type. Setters write through the agent and then re-read the affected
 * cache, so callers see fresh objects only after that step. A daemon thread polls enclosure device
 * status while any poller token is registered.
 */
package jalterix;

import jalterix.SAFTE.Battery;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.SAFTE.Slot;
import jalterix.SAFTE.TemperatureSensor;
import jalterix.SAFTE.UPS;
import jalterix.SAFTE.VoltageSensor;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.DataManager;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.HostSideValidValueList;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive347;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.PAGE18;
import jalterix.data.PAGE21;
import jalterix.data.PAGE24;
import jalterix.data.PAGE41;
import jalterix.data.PAGE51;
import jalterix.data.PAGE52;
import jalterix.data.PAGE61;
import jalterix.data.PAGE62;
import jalterix.data.PAGE69;
import jalterix.data.ReadaheadOptionDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.data.ValidValueList;
import jalterix.data.filterObject;
import jalterix.data.wwnObject;
import jalterix.message.SetPageData;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE31;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.ExtendedHostInfo;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.xmlconfig.XmlToolLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import tool.Tool;

public class Device
{
	/**
	 * Order matters: a feature's index is the bit tested in the 4-byte feature word of info at
	 * offset 57, so support_Snapshot is bit 1 and support_ESVA_MaxSize is bit 5.
	 */
	static final String[] EI_FEATURES = {"support_Enclosure_Spare", "support_Snapshot", "support_VolumeCopy",
		"support_MediaExtentAccess", "support_Tiering", "support_ESVA_MaxSize"};
	/**
	 * Firmware feature definitions shared by all devices and loaded on first use by getFwDef.
	 */
	static Properties fwDef;
	public int uid;
	public int deviceID;
	public DataManager dataManager = new DataManager();
	/**
	 * One entry per enclosure unit, in the order the agent reports them; initSafteDevices swaps in
	 * a whole new map, so a reader holding the old map keeps a consistent view.
	 */
	public Map<SAFTEUnit, CopyOnWriteArrayList> SAFTEDevices = new LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList>();
	public int dummyKeyType;
	/**
	 * -1 unless the controller reports a redundant configuration; in that case it holds the 4-byte
	 * value at info offset 52.
	 */
	public int redundantSerialNumber = -1;
	/**
	 * Subtracted from the current Unix time in seconds when createSMP stamps a new pair.
	 */
	public static long BASETIME = 946684800L;
	/**
	 * A name's index is its license type number. Each type owns four ints starting at 1 + 4 *
	 * type, so JBOD (11) uses license[45..48], the last of 49 entries.
	 */
	static final String[] LICENSE_TYPES = {"EonPath", "ThinProvisioning", "Snapshot", "VirtualVolumeSupportLevel", "VolumeCopy",
		"VolumeMirror", "RemoteSync", "RemoteAsync", "AsyncCompression", "StorageTiering", "Deduplication", "JBOD"};
	public boolean supportSnapshot;
	public boolean supportMediaExtentAccess;
	/**
	 * Index 0 is the new-format flag; after it come four ints per type in LICENSE_TYPES order: the
	 * enabled flag, the expiry day, then the per-pool and per-volume limits.
	 */
	private int[] license = new int[49];
	private Agent agent;
	private byte[] info;
	private PAGE31 page31;
	/**
	 * Tokens of callers that want enclosure status polled; the set is guarded by this Device's
	 * monitor, and the poller runs while it is non-empty.
	 */
	private HashSet<Long> safteStatusPollers = new HashSet<Long>();
	private Thread safteStatusPoll;

	/**
	 * The order of these steps matters. info must be read before the feature flags and before the
	 * logical-drive class is chosen; disks must be read before logical drives so slot lists can be
	 * built; sides must be read before the pairs that resolve them; and the enclosure map must
	 * exist before the drive-bay map.
	 */
	public Device(String ip, String password, int port, int uid, int deviceID, byte connectType, boolean useSSL) throws AgentException {
		this.uid = uid;
		this.deviceID = deviceID;
		agent = new Agent(ip, port, useSSL);
		agent.connect(deviceID, password);
		initControllerPagesData();
		initSafteDevices();
		initAllChannels();
		initAllDisks();
		initAllLogicalDrives();
		initAllHostLuns();
		getAllISCSIHostAttribute();
		initPowerSavingTaskParameter();
		readAllSASAndBASAndBAT();
		initAllSMSAndSMP();
		initRemoteMediaExtents();
		initAllMediaExtentId();
		initAllExtendedHostInfo();
		initAllLicenseInfo();
		initIdMap();
	}

	public Agent getAgent() {
		return agent;
	}

	/**
	 * Each call replaces info, so identity getters and feature flags reflect the latest read; the
	 * page objects are created only after info is set, because initModePages compares its firmware
	 * version.
	 */
	public void initControllerPagesData() throws AgentException {
		info = agent.readModePage(deviceID, 0x80, 0);
		dummyKeyType = Tool.getInt(info, 56, 1);
		redundantSerialNumber = getRedundantCfg() == 0 ? -1 : Tool.getInt(info, 52, 4);
		page31 = new PAGE31(this);
		initModePages();
		supportSnapshot = isEISupport("support_Snapshot", "");
		supportMediaExtentAccess = isEISupport("support_MediaExtentAccess", "");
	}

	public String getModelName() {
		// info fields sit at fixed byte ranges: vendor 0-7, model 8-23, firmware 24-31, BR version
		// 32-39, then the serial number and cache size as 4-byte integers at 40 and 44.
		return new String(info, 8, 16).trim();
	}

	public String getFWVersion() {
		return new String(info, 24, 8).trim();
	}

	public String getBRVersion() {
		return new String(info, 32, 8).trim();
	}

	public int getSerialNum() {
		return Tool.getInt(info, 40, 4);
	}

	public int getCachesize() {
		return Tool.getInt(info, 44, 4);
	}

	public int getMemoryType() {
		return Tool.getInt(info, 48, 1);
	}

	public int getControllerSlot() {
		return Tool.getInt(info, 49, 1);
	}

	public int getRedundantCfg() {
		return Tool.getInt(info, 50, 1);
	}

	public boolean isRedundantEnabled() {
		return getRedundantCfg() != 0;
	}

	public PAGE31 getPage31() {
		return page31;
	}

	/**
	 * An unknown feature name gives index -1 and so false; otherwise the name's index in
	 * EI_FEATURES picks a bit of the 4-byte value at offset 57, so support_VolumeCopy tests bit 2.
	 */
	public boolean isEISupport(String feature, String arg) {
		int bit = Arrays.asList(EI_FEATURES).indexOf(feature);
		return bit >= 0 && (Tool.getInt(info, 57, 4) >> bit & 1) == 1;
	}

	/**
	 * The last character of the definition picks the rule and the rest is the version: for
	 * "3.61+", a firmware string comparing at or above "3.61" is supported, and for any other
	 * suffix only a string comparing below it. Comparison is lexicographic on strings, and a
	 * missing or one-character definition means unsupported.
	 */
	public boolean isFwSupport(String feature, String fwVersion) {
		String def = getFwDef().getProperty(feature, "");
		if (def.length() < 2) return false;
		int cmp = fwVersion.compareTo(def.substring(0, def.length() - 1));
		return def.endsWith("+") ? cmp >= 0 : cmp < 0;
	}

	/**
	 * Synchronized so the definitions are loaded once even when several devices ask at the same
	 * time.
	 */
	static synchronized Properties getFwDef() {
		if (fwDef == null) fwDef = XmlToolLib.getFirmwareDef();
		return fwDef;
	}

	/**
	 * Builds the whole unit-to-devices map locally and assigns it at the end, so a failure while
	 * reading leaves the previous map in place.
	 */
	void initSafteDevices() throws AgentException {
		LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList> map = new LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList>();
		byte[][] units = agent.getSafteUnits(deviceID);
		int i2c = 0, ses = 0;
		for (int u = 0; u < units.length; u++) {
			SAFTEUnit unit = new SAFTEUnit(this, units[u], u);
			// I2C and SES indexes count only units of their own type, in report order; a type-4
			// unit with an empty logical unit id gets no SES index.
			if (unit.typeCode == 3) unit.I2CIndex = i2c++;
			if (unit.typeCode == 4 && unit.logicalUnitIDString.length() > 0) unit.SESIndex = ses++;
			CopyOnWriteArrayList devs = new CopyOnWriteArrayList();
			byte[][] raw = agent.getSafteDevices(deviceID, u);
			for (int d = 0; d < raw.length; d++) {
				// Each raw device is wrapped in its subclass by type code and its status is read
				// at once, so an entry is stored only after its status has been read.
				SAFTEDevice dev = typedSafteDevice(new SAFTEDevice(this, raw[d], d, unit));
				getDeviceStatus(dev);
				devs.add(dev);
			}
			map.put(unit, devs);
		}
		SAFTEDevices = map;
	}

	/**
	 * Type codes without a subclass keep the plain SAFTEDevice.
	 */
	SAFTEDevice typedSafteDevice(SAFTEDevice dev) {
		switch (dev.typeCode) {
			case 3: return new TemperatureSensor(dev);
			case 4: return new UPS(dev);
			case 5: return new VoltageSensor(dev);
			case 11: return new Battery(dev);
			case 17: return new Slot(dev);
		}
		return dev;
	}

	public void getDeviceStatus(SAFTEDevice dev) throws AgentException {
		dev.parseStatus(agent.getSafteDeviceStatus(deviceID, dev.safteUnit.descriptor, dev.descriptor));
	}

	public int getI2CCount() {
		int count = 0;
		for (SAFTEUnit unit : SAFTEDevices.keySet()) if (unit.typeCode == 3) count++;
		return count;
	}

	/**
	 * Adding or removing a token starts a poller only when at least one token remains and no
	 * poller thread is alive, so repeated registrations reuse the running poller.
	 */
	public synchronized void setPollSafteDevicesStatus(long magicNo, boolean on) {
		if (on) safteStatusPollers.add(magicNo);
		else safteStatusPollers.remove(magicNo);
		if (safteStatusPollers.isEmpty() || (safteStatusPoll != null && safteStatusPoll.isAlive())) return;
		safteStatusPoll = new Thread() {
			public void run() {
				// Polls every five seconds until pollSafteDevicesStatus finds no tokens left; an
				// interrupt also ends the thread.
				while (pollSafteDevicesStatus()) {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		// A daemon thread, so an active poller does not keep the JVM running.
		safteStatusPoll.setDaemon(true);
		safteStatusPoll.start();
	}

	/**
	 * Only the emptiness test holds the lock; the device reads run unlocked, so registering tokens
	 * is not blocked for a whole pass. A failed read is logged, and the remaining devices are
	 * still polled.
	 */
	boolean pollSafteDevicesStatus() {
		synchronized (this) {
			if (safteStatusPollers.isEmpty()) return false;
		}
		for (CopyOnWriteArrayList devs : SAFTEDevices.values()) {
			for (Object dev : devs) {
				try {
					getDeviceStatus((SAFTEDevice) dev);
				} catch (AgentException e) {
					Tool.printDebugMsg(e);
				}
			}
		}
		return true;
	}

	public ArrayList<Disk> getDrivesBySafteUnit(SAFTEUnit unit) {
		return unit.getDrives();
	}

	/**
	 * Returns the first disk (object code 11) whose slot number matches, or null when the slot is
	 * empty.
	 */
	public Disk getDriveBySlotInfo(Slot slot) {
		for (Object disk : dataManager.getEIObjects(11))
			if (((Disk) disk).getSlotNumber() == slot.slotNumber) return (Disk) disk;
		return null;
	}

	public ArrayList getLogicalDrivesBySafteUnit(SAFTEUnit unit) {
		return unit.getLogicalDrives();
	}

	/**
	 * Null when no disk is in the slot or when no logical drive has that disk's drive id.
	 */
	public LogicalDrive getLogicalDriveBySlotInfo(Slot slot) {
		Disk disk = getDriveBySlotInfo(slot);
		for (Object ld : dataManager.getEIObjects(12))
			if (disk != null && ((LogicalDrive) ld).getLogicalDriveID() == disk.getLogicalDriveID()) return (LogicalDrive) ld;
		return null;
	}

	public SASMediaExtent getSASMeObjectByLDID(long ldId) {
		for (Object me : dataManager.getEIObjects(21))
			if (((SASMediaExtent) me).getLdLvId() == ldId) return (SASMediaExtent) me;
		return null;
	}

	public void initAllSASs() throws AgentException {
		ArrayList pools = new ArrayList(), extents = new ArrayList();
		// Element 0 of each raw record is the object's uid, which is used to fetch all of its
		// attributes with the wildcard key.
		for (long[] raw : agent.getDataServiceObjects(deviceID, 20)) pools.add(new SAS(this, raw, getDataServiceAttr(raw[0])));
		for (long[] raw : agent.getDataServiceObjects(deviceID, 21)) extents.add(new SASMediaExtent(this, raw));
		setEIObjects(20, pools);
		setEIObjects(21, extents);
	}

	public void initAllSASAndBASAndBAT() throws AgentException, EIException {
		readAllSASAndBASAndBAT();
	}

	void readAllSASAndBASAndBAT() throws AgentException {
		initAllSASs();
		ArrayList sets = new ArrayList(), images = new ArrayList();
		for (long[] raw : agent.getDataServiceObjects(deviceID, 22)) sets.add(new BAS(this, raw, getDataServiceAttr(raw[0])));
		for (long[] raw : agent.getDataServiceObjects(deviceID, 23)) images.add(new BAT(this, raw, getDataServiceAttr(raw[0])));
		setEIObjects(22, sets);
		setEIObjects(23, images);
		// The same image and set lists are also stored under codes 37 and 40, so readers of either
		// code see this refresh.
		setEIObjects(37, images);
		setEIObjects(40, sets);
	}

	public void initAllSMSAndSMP() throws AgentException {
		ArrayList sides = new ArrayList(), pairs = new ArrayList();
		for (long[] raw : agent.getDataServiceObjects(deviceID, 31)) sides.add(new SMS(this, raw));
		setEIObjects(31, sides);
		// Sides are stored before the pairs are built so each pair can resolve its source and
		// destination side; the by-volume pair searches below read those sides.
		for (long[] raw : agent.getDataServiceObjects(deviceID, 32)) {
			SMP smp = new SMP(this, raw, getDataServiceAttr(raw[0]));
			smp.sourceSMS = smp.getSrcSMS();
			smp.destinationSMS = smp.getDestSMS();
			pairs.add(smp);
		}
		setEIObjects(32, pairs);
	}

	public void refreshSMSAndSMP() throws AgentException {
		initAllSMSAndSMP();
	}

	public void initRemoteMediaExtents() throws AgentException {
		ArrayList list = new ArrayList();
		for (long[] raw : agent.getDataServiceObjects(deviceID, 41)) list.add(new RemoteMediaExtent(this, raw));
		setEIObjects(41, list);
	}

	public void initAllMediaExtentId() throws AgentException {
		ArrayList list = new ArrayList();
		for (long[] raw : agent.getDataServiceObjects(deviceID, 42)) list.add(new MediaExtentId(raw));
		setEIObjects(42, list);
	}

	public void initAllExtendedHostInfo() throws AgentException {
		ArrayList list = new ArrayList();
		for (long[] raw : agent.getDataServiceObjects(deviceID, 43)) list.add(new ExtendedHostInfo(raw));
		setEIObjects(43, list);
	}

	/**
	 * Refills the existing list instead of replacing it, so anyone holding that list from
	 * dataManager sees the new contents.
	 */
	void setEIObjects(int code, ArrayList objects) {
		ArrayList list = dataManager.getEIObjects(code);
		list.clear();
		list.addAll(objects);
	}

	HashMap<String, String> getDataServiceAttr(long uid) throws AgentException {
		return agent.getDataServiceAttr(deviceID, uid, new String[] {"*"});
	}

	public HashMap<String, String> getDataServiceAttrNew(Object obj, String[] keys) throws AgentException {
		// Picks the uid by the object's class; any object that is not a SAS, BAS or BAT is cast to
		// SMP.
		long uid = obj instanceof SAS ? ((SAS) obj).getSASUid() : obj instanceof BAS ? ((BAS) obj).getBASUid()
			: obj instanceof BAT ? ((BAT) obj).getBATUid() : ((SMP) obj).getSMPUid();
		return agent.getDataServiceAttr(deviceID, uid, keys);
	}

	public void setDataServiceAttrOneKeyMultiValue(BAT bat, String key, String[] values) throws AgentException, EIException {
		StringBuilder sb = new StringBuilder();
		// Values are joined with commas, so {"a","b"} is stored as "a,b"; the image then re-reads
		// its attributes.
		for (String v : values) sb.append(sb.length() == 0 ? "" : ",").append(v);
		agent.setDataServiceAttr(deviceID, bat.getBATUid(), key, sb.toString());
		bat.initAttribute();
	}

	public void setMediaExtendedHostInfo(long meSource, int hostUid, byte[][] ips, byte[][] ipV6s) throws AgentException {
		// Passes only the first IPv4 entry, or null when ips is null, and then reads the extended
		// host info list again.
		agent.setMediaExtendedHostInfo(deviceID, meSource, hostUid, ips == null ? null : ips[0]);
		initAllExtendedHostInfo();
	}

	public SAS getSASObject(long uid) {
		for (Object o : dataManager.getEIObjects(20)) if (((SAS) o).getSASUid() == uid) return (SAS) o;
		return null;
	}

	public BAS getBASObject(long uid) {
		for (Object o : dataManager.getEIObjects(22)) if (((BAS) o).getBASUid() == uid) return (BAS) o;
		return null;
	}

	public BAT getBATObject(long uid) {
		for (Object o : dataManager.getEIObjects(23)) if (((BAT) o).getBATUid() == uid) return (BAT) o;
		return null;
	}

	/**
	 * Null both when the uid is unknown and when the image is not a virtual volume.
	 */
	public BAT getVirtualVolObject(long uid) {
		BAT bat = getBATObject(uid);
		return bat != null && bat.isVirtualVolume() ? bat : null;
	}

	public Collection getActVirtualSnapshotsByVVUid(long uid) {
		ArrayList list = new ArrayList();
		BAT vv = getBATObject(uid);
		// Keeps only the active images among the volume's virtual snapshots; an unknown uid gives
		// an empty list.
		if (vv != null) for (Object si : vv.getBelongVirtualSnapshot()) if (((BAT) si).isActive()) list.add(si);
		return list;
	}

	public SMS getSMSObject(long uid) {
		for (Object o : dataManager.getEIObjects(31)) if (((SMS) o).getSMSUid() == uid) return (SMS) o;
		return null;
	}

	public SMS getSMSByBATUid(long batUid) {
		// Returns the first side whose affected logical media id equals the given volume uid.
		for (Object o : dataManager.getEIObjects(31)) if (((SMS) o).getAffLogicalMediaId() == batUid) return (SMS) o;
		return null;
	}

	public boolean isSrcSMSObject(long smsUid) {
		SMS sms = getSMSObject(smsUid);
		return sms != null && sms.isSrcSMS();
	}

	public SMP getSMPObject(long uid) {
		for (Object o : dataManager.getEIObjects(32)) if (((SMP) o).getSMPUid() == uid) return (SMP) o;
		return null;
	}

	/**
	 * Uses the sourceSMS resolved in initAllSMSAndSMP; pairs without a source side are skipped.
	 */
	public ArrayList getSMPsBySrcBATUid(long batUid) {
		ArrayList list = new ArrayList();
		for (Object o : dataManager.getEIObjects(32))
			if (((SMP) o).sourceSMS != null && ((SMP) o).sourceSMS.getAffLogicalMediaId() == batUid) list.add(o);
		return list;
	}

	public ArrayList getSMPsByDstBATUid(long batUid) {
		ArrayList list = new ArrayList();
		for (Object o : dataManager.getEIObjects(32))
			if (((SMP) o).destinationSMS != null && ((SMP) o).destinationSMS.getAffLogicalMediaId() == batUid) list.add(o);
		return list;
	}

	public RemoteMediaExtent getRemoteMeByAffId(long affId) {
		for (Object o : dataManager.getEIObjects(41))
			if (((RemoteMediaExtent) o).getAffLogicalMediaId() == affId) return (RemoteMediaExtent) o;
		return null;
	}

	public ExtendedHostInfo getMeHostInfo(long batUid) {
		for (Object o : dataManager.getEIObjects(43))
			if (((ExtendedHostInfo) o).getMediaExtentVolumeId() == batUid) return (ExtendedHostInfo) o;
		return null;
	}

	public boolean isVVAssignedRemote(long batUid) {
		// A volume counts as assigned remotely when it has any extended host info record.
		return getMeHostInfo(batUid) != null;
	}

	public boolean isVolCopySupported_EI() {
		return isEISupport("support_VolumeCopy", "");
	}

	public boolean supportTiering() {
		return isEISupport("support_Tiering", "");
	}

	public boolean supportESVAMaxSize() {
		return isEISupport("support_ESVA_MaxSize", "");
	}

	public void initAllLicenseInfo() throws AgentException {
		// Replaces the whole license array with the agent's reply and refreshes the backplane
		// serial number along with it.
		license = agent.getLicenseInfo(deviceID);
		backplaneSN = agent.getBackplaneSN(deviceID);
	}

	/**
	 * Four ints per type follow the flag at index 0: type 2 (Snapshot), field 3 reads license[1 +
	 * 8 + 3] = license[12].
	 */
	int license(int type, int field) {
		return license[1 + 4 * type + field];
	}

	public int[] getDataServiceStatusByLicenseType(String type) {
		int t = Arrays.asList(LICENSE_TYPES).indexOf(type);
		// Copies the four fields of the named type, so Snapshot (index 2) gives license[9..12]; an
		// unknown name gives null.
		return t < 0 ? null : Arrays.copyOfRange(license, 1 + 4 * t, 5 + 4 * t);
	}

	public boolean isSupportNewLicenseType() {
		return license[0] == 1;
	}

	public boolean isEonpathSupport() {
		return license(0, 0) == 1;
	}

	public int getEonpathExpireDay() {
		return license(0, 1);
	}

	public boolean isThinProvisionSupport() {
		return license(1, 0) == 1;
	}

	public int getThinProvisionExpireDay() {
		return license(1, 1);
	}

	public boolean isSnapshotSupport() {
		return license(2, 0) == 1;
	}

	public int getSnapshotExpireDay() {
		return license(2, 1);
	}

	public int maxSnapshotCountPerPool() {
		return license(2, 2);
	}

	public int maxSnapshotCountPerVolume() {
		return license(2, 3);
	}

	public boolean isMultiSystemVirtualVolumeSupport() {
		return license(3, 0) == 1;
	}

	public int getVirtualVolumeExpireDay() {
		return license(3, 1);
	}

	public int maxScaleOutCount() {
		return license(3, 2);
	}

	public boolean isVolCopySupport() {
		return license(4, 0) == 1;
	}

	public int getVolCopyMirrorExpireDay() {
		return license(4, 1);
	}

	public int maxVolCopyCountPerPool() {
		return license(4, 2);
	}

	public int maxVolCopyCountPerVolume() {
		return license(4, 3);
	}

	public boolean isVolMirrorSupport() {
		return license(5, 0) == 1;
	}

	public int maxVolMirrorCountPerPool() {
		return license(5, 2);
	}

	public int maxVolMirrorCountPerVolume() {
		return license(5, 3);
	}

	public boolean isRemoteSyncSupport() {
		return license(6, 0) == 1;
	}

	public int getRemoteReplicationExpireDay() {
		return license(6, 1);
	}

	public int maxRemoteSyncPairCountPerPool() {
		return license(6, 2);
	}

	public int maxRemoteSyncPairCountPerVolume() {
		return license(6, 3);
	}

	public boolean isRemoteAsyncSupport() {
		return license(7, 0) == 1;
	}

	public int maxRemoteAsyncPairCountPerPool() {
		return license(7, 2);
	}

	public int maxRemoteAsyncPairCountPerVolume() {
		return license(7, 3);
	}

	public boolean isAsyncCompressionSupport() {
		return license(8, 0) == 1;
	}

	public boolean isSupportDSRemoteAsyncCompress() throws AgentException, EIException {
		// Reads the licenses again before answering, so the result reflects the controller now
		// rather than the last cached read.
		initAllLicenseInfo();
		return isAsyncCompressionSupport();
	}

	public boolean isStorageTieringSupport() {
		return license(9, 0) == 1;
	}

	public int getStorageTieringExpireDay() {
		return license(9, 1);
	}

	public boolean isDataDeduplicationSupport() {
		return license(10, 0) == 1;
	}

	public int getDataDeduplicationExpireDay() {
		return license(10, 1);
	}

	public boolean isJBODSupport() {
		return license(11, 0) == 1;
	}

	public int getJBODExpireDay() {
		return license(11, 1);
	}

	public int maxJBODCount() {
		return license(11, 2);
	}

	public boolean isSupportNewFilter = true;
	public boolean support347FW;
	public boolean support348FW;
	public boolean support361FW;
	public int powerSavingGlobalIdleTimeIndex;
	public int powerSavingGlobalSleepTimeIndex;
	/**
	 * -1 until initPowerSavingTaskParameter finds the matching schedule record.
	 */
	public int powerSavingGlobalIdleIdentifier = -1;
	public int powerSavingGlobalSleepIdentifier = -1;
	private PAGE18 page18;
	private PAGE21 page21;
	private PAGE24 page24;
	private PAGE41 page41;
	private PAGE51 page51;
	private PAGE52 page52;
	private PAGE61 page61;
	private PAGE62 page62;
	private PAGE69 page69;

	void initModePages() throws AgentException {
		page18 = new PAGE18(this);
		page21 = new PAGE21(this);
		page24 = new PAGE24(this);
		page41 = new PAGE41(this);
		page51 = new PAGE51(this);
		page52 = new PAGE52(this);
		page61 = new PAGE61(this);
		page62 = new PAGE62(this);
		page69 = new PAGE69(this);
		// These are string comparisons, so firmware "3.48A" sorts after "3.48" and counts as at
		// least 3.48.
		support347FW = getFWVersion().compareTo("3.47") >= 0;
		support348FW = getFWVersion().compareTo("3.48") >= 0;
		support361FW = getFWVersion().compareTo("3.61") >= 0;
		support383Q3FW = getFWVersion().compareTo("3.83Q") >= 0;
		// 1 when the firmware definitions mark Event_Generate as supported for this version, else
		// 0.
		isSupportNewEvent = isFwSupport("Event_Generate", getFWVersion()) ? 1 : 0;
	}

	/**
	 * Re-reads the same data as the constructor, in the same order, except enclosure devices,
	 * licenses and the drive-bay map.
	 */
	public void initAllData() throws AgentException, EIException {
		initControllerPagesData();
		initAllChannels();
		initAllDisks();
		initAllLogicalDrives();
		initAllHostLuns();
		getAllISCSIHostAttribute();
		initPowerSavingTaskParameter();
		initAllSASAndBASAndBAT();
		initAllSMSAndSMP();
		initRemoteMediaExtents();
		initAllMediaExtentId();
		initAllExtendedHostInfo();
	}

	public void initAllChannels() throws AgentException {
		ArrayList list = new ArrayList();
		for (byte[] r : agent.readTable(deviceID, 10)) list.add(new Channel(this, r));
		dataManager.setEIObjects(10, list);
	}

	public void initAllDisks() throws AgentException {
		ArrayList disks = new ArrayList(), jbods = new ArrayList();
		for (byte[] r : agent.readTable(deviceID, 11)) disks.add(new Disk(r));
		// Each JBOD record becomes a Vector of its first five fields.
		for (byte[] r : agent.readTable(deviceID, DataManager.JBOD)) {
			Vector jbod = new Vector();
			for (int i = 0; i < 5; i++) jbod.add(DataManager.getField(r, i));
			jbods.add(jbod);
		}
		dataManager.setEIObjects(11, disks);
		dataManager.setEIObjects(DataManager.JBOD, jbods);
	}

	public void initAllLogicalDrives() throws AgentException {
		ArrayList lds = new ArrayList(), lvs = new ArrayList();
		// support347FW must already be set by initModePages, because it chooses the class for
		// every logical drive.
		for (byte[] r : agent.readTable(deviceID, 12)) lds.add(support347FW ? new LogicalDrive347(this, r) : new LogicalDrive(this, r));
		for (byte[] r : agent.readTable(deviceID, 13)) lvs.add(new LogicalVolume(this, r));
		dataManager.setEIObjects(12, lds);
		dataManager.setEIObjects(13, lvs);
		// Runs after both lists are stored, and also needs the disk list from initAllDisks.
		initDriveLists();
	}

	public void initAllHostLuns() throws AgentException {
		ArrayList list = new ArrayList();
		// Records whose field 1 is 255 are the host-name entries that addWwn writes with channel
		// 255, so they stay out of this list and out of unMapAllLD.
		for (byte[] r : agent.readTable(deviceID, DataManager.LUN_FILTER))
			if (DataManager.getField(r, 1) != 255) list.add(new filterObject(this, r));
		dataManager.setEIObjects(DataManager.LUN_FILTER, list);
	}

	public void updateAliasGroupSet() throws AgentException {
		initAllHostLuns();
	}

	public void getAllISCSIHostAttribute() throws AgentException {
		ArrayList list = new ArrayList();
		for (byte[] r : agent.readTable(deviceID, 30)) list.add(new IscsiIQN(r));
		dataManager.setEIObjects(30, list);
	}

	public IscsiIQN getIQNByID(String hostIQN) {
		// Returns the first entry whose IQN is exactly equal, or null when none is.
		for (Object o : dataManager.getEIObjects(30)) if (((IscsiIQN) o).getHostIQN().equals(hostIQN)) return (IscsiIQN) o;
		return null;
	}

	public String getControllerName() {
		return page18.getControllerName();
	}

	public String getLogoName() {
		return page18.getLogoName();
	}

	public boolean isDS() {
		return getModelName().startsWith("DS");
	}

	public boolean isESVA() {
		return getModelName().startsWith("ESVA");
	}

	public String getVendorName() {
		return new String(info, 0, 8).trim();
	}

	public Vector getTime() throws AgentException {
		long[] t = agent.getControllerTime(deviceID);
		Vector v = new Vector();
		// Element 0 is the controller time as a Long, and element 1 is the second value narrowed
		// to an Integer.
		v.add(Long.valueOf(t[0]));
		v.add(Integer.valueOf((int) t[1]));
		return v;
	}

	public String getTimeZoneString(int tz) {
		int q = Math.abs(tz);
		// tz counts quarter hours: -22 gives 22 / 4 = 5 hours and 22 % 4 * 15 = 30 minutes, so
		// "-05:30".
		return String.format("%s%02d:%02d", tz < 0 ? "-" : "+", q / 4, q % 4 * 15);
	}

	public boolean isCBMDeviceExist() {
		for (CopyOnWriteArrayList devs : SAFTEDevices.values())
			for (Object dev : devs) if (((SAFTEDevice) dev).typeCode == 13) return true;
		return false;
	}

	public byte[] getDevicePlaneID(int descriptor) throws AgentException {
		// Asks the first type-3 unit that has more devices than descriptor for that device's
		// status; returns an empty array when no unit qualifies.
		for (SAFTEUnit unit : SAFTEDevices.keySet())
			if (unit.typeCode == 3 && descriptor < SAFTEDevices.get(unit).size()) return agent.getSafteDeviceStatus(deviceID, unit.descriptor, descriptor);
		return new byte[0];
	}

	public boolean isISCSI() {
		for (Channel ch : getHostChannel()) if (ch.isNetHost()) return true;
		return false;
	}

	public void initRedundantContrllerSerialNumber() throws AgentException {
		info = agent.readModePage(deviceID, 0x80, 0);
		redundantSerialNumber = getRedundantCfg() == 0 ? -1 : Tool.getInt(info, 52, 4);
	}

	public int getRedundantStatus() {
		return Tool.getInt(info, 61, 1);
	}

	public String getRedundantStatusString() {
		switch (getRedundantStatus()) {
			case 0x00: return "Redundancy disabled";
			case 0x01: return "Redundancy enabled, partner not present";
			case 0x11: return "Active-Active";
			case 0x12: return "Fail-over possible";
			case 0x3F: return "Failed over";
		}
		return "Unknown";
	}

	public int miscResetShutdownController(int op) throws AgentException {
		return agent.shutdownController(deviceID, op);
	}

	public boolean supportNewIPStruc() {
		return true;
	}

	public boolean supportRedundantIP() {
		return isRedundantEnabled();
	}

	ArrayList<Channel> getChannels(int kind) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		for (Object o : dataManager.getEIObjects(10)) {
			Channel ch = (Channel) o;
			boolean net = (ch.getChannelType() & 0x3F) == Channel.Network;
			// Kind 0 is host channels (non-network in host mode, or a network host), kind 1
			// network channels and kind 2 drive channels; the network test uses the low six bits
			// of the channel type.
			if (kind == 0 ? !net && ch.getDriveHostMode() == Channel.HOST || ch.isNetHost() : kind == 1 ? net : !net && ch.getDriveHostMode() == Channel.DRIVE) list.add(ch);
		}
		return list;
	}

	public Channel[] getHostChannel() {
		return getChannels(0).toArray(new Channel[0]);
	}

	public Channel[] getNetworkChannel() {
		return getChannels(1).toArray(new Channel[0]);
	}

	public Channel[] getDriveChannel() {
		return getChannels(2).toArray(new Channel[0]);
	}

	public ArrayList<Channel> getISCSI_Channel() {
		ArrayList<Channel> list = new ArrayList<Channel>();
		for (Channel ch : getHostChannel()) if (ch.isNetHost()) list.add(ch);
		return list;
	}

	Channel getChannelByLogical(int logical) {
		for (Object o : dataManager.getEIObjects(10)) if (((Channel) o).getLogicalChannelNumber() == logical) return (Channel) o;
		return null;
	}

	public int[] logChNumsToPhy(int[] logical) {
		int[] phy = new int[logical.length];
		// Each logical number maps to its channel's physical number, or -1 when no channel has it.
		for (int i = 0; i < phy.length; i++) phy[i] = transferLogicalChannelToPhysical(logical[i], 1);
		return phy;
	}

	public int transferLogicalChannelToPhysical(int logical, int slot) {
		Channel ch = getChannelByLogical(logical);
		return ch == null ? -1 : ch.getPhysicalChannelNumber();
	}

	public boolean isLogicalChannelNumISCSI(int logical) {
		Channel ch = getChannelByLogical(logical);
		return ch != null && ch.isNetHost();
	}

	public boolean isLogicalChannelNumFibreSCSISAS(int logical) {
		Channel ch = getChannelByLogical(logical);
		int type = ch == null ? -1 : ch.getChannelType() & 0x3F;
		// An unknown logical number gets type -1, which gives false.
		return type == Channel.FIBER || type == Channel.SCSI || type == Channel.SAS;
	}

	public int getDrivePhyChByLogiCh(int logical) {
		return transferLogicalChannelToPhysical(logical, 1);
	}

	public int getSlotByScsiID(int phyCh, int scsiId) {
		for (Object o : dataManager.getEIObjects(11))
			if (((Disk) o).getPhysicalChannelNumber() == phyCh && ((Disk) o).getScsiID() == scsiId) return ((Disk) o).getSlotNumber();
		// Returns 0 when no disk has that channel and SCSI id.
		return 0;
	}

	public LogicalDrive getLDObject(int id) {
		for (Object o : dataManager.getEIObjects(12)) if (((LogicalDrive) o).getLogicalDriveID() == id) return (LogicalDrive) o;
		return null;
	}

	public LogicalDrive getLogicalDriveObject(int id) {
		return getLDObject(id);
	}

	public ArrayList getPartitionAllList(long id) throws AgentException, EIException {
		ArrayList list = new ArrayList();
		for (byte[] r : agent.readTable(deviceID, DataManager.PARTITION)) {
			// Keeps only partitions of the given drive or volume, comparing the id as an int; each
			// row holds fields 3 and 4 as Longs.
			if (DataManager.getField(r, 1) != (int) id) continue;
			Vector v = new Vector();
			v.add(Long.valueOf(DataManager.getField(r, 3)));
			v.add(Long.valueOf(DataManager.getField(r, 4)));
			list.add(v);
		}
		// An id with no partitions raises EIException instead of returning an empty list.
		if (list.isEmpty()) throw new EIException(0x02, 0, "No logical drive or volume " + Long.toHexString(id));
		return list;
	}

	/**
	 * Reads the table directly from the controller, so unlike the cached list it also returns the
	 * channel-255 name entries.
	 */
	Vector readHostLuns(int logCh, int id, int lun, boolean packages) throws AgentException {
		Vector v = new Vector();
		for (byte[] r : agent.readTable(deviceID, DataManager.LUN_FILTER))
			if (DataManager.getField(r, 1) == logCh && DataManager.getField(r, 2) == id && DataManager.getField(r, 3) == lun)
				v.add(packages ? new LunPackage(this, r) : new filterObject(this, r));
		return v;
	}

	public Vector getHostLun_1(int logCh, int id, int lun) throws AgentException, EIException {
		return readHostLuns(logCh, id, lun, false);
	}

	public Vector getHostLun(int logCh, int id, int lun) throws AgentException, EIException {
		return readHostLuns(logCh, id, lun, true);
	}

	void addLunEntry(int ch, int id, int lun, int actualLun, int filterType, int accessMode, int ldLvId, int partition, long snapshotId, String mask, String hostId, String name) throws AgentException, EIException {
		// Only plain LUN mappings are checked, while name entries (channel 255) and snapshot
		// mappings skip the check; a drive with two partitions accepts partition 0 or 1 and
		// rejects 2.
		if (ch != 255 && snapshotId < 0 && getPartitionAllList(ldLvId).size() <= partition) throw new EIException(0x02, 0, "No partition " + partition);
		int entry = 0;
		// The new entry index is one past the largest existing index, so an empty table starts at
		// 1.
		for (byte[] r : agent.readTable(deviceID, DataManager.LUN_FILTER)) entry = Math.max(entry, DataManager.getField(r, 0));
		// A negative snapshot id means a plain mapping. Otherwise the snapshot flag is 1, and the
		// id is split: the low 32 bits go through the int cast and the high 32 bits into the last
		// field.
		agent.writeTableRecord(deviceID, DataManager.LUN_FILTER, DataManager.record(new int[] {entry + 1, ch, id, lun, ldLvId, partition, actualLun,
			filterType, accessMode, (int) snapshotId, 0, entry + 1, snapshotId < 0 ? 0 : 1, (int) (snapshotId >> 32)}, mask, hostId, name));
		// Re-read so that the cached list includes the new entry.
		initAllHostLuns();
	}

	public void setHostLun(int ch, int scsiId, int lun, int filterType, int accessMode, int ldLvId, int partition) throws AgentException, EIException {
		// Every existing entry at the same channel, id and LUN is removed first, so this replaces
		// the mapping instead of adding a second one.
		for (Object o : readHostLuns(ch, scsiId, lun, false)) agent.removeTableRecords(deviceID, DataManager.LUN_FILTER, 0, ((filterObject) o).getEntryIndex());
		addLunEntry(ch, scsiId, lun, lun, 0, 0, ldLvId, partition, -1, "0000000000000000", "", "");
	}

	public void addHostLunFilterNew(int ch, int scsiId, int lun, int actualLun, int filterType, int accessMode, int ldLvId, int partition, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, actualLun, filterType, accessMode, ldLvId, partition, -1, mask, hostId, name);
	}

	public void addHostLunFilter(int ch, int scsiId, int lun, int filterType, int accessMode, int ldLvId, int partition, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, lun, filterType, accessMode, ldLvId, partition, -1, mask, hostId, name);
	}

	public void addSnapshotLunFilter_maskNew(int ch, int scsiId, int lun, int actualLun, int filterType, int accessMode, long batId, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, actualLun, filterType, accessMode, 0, 0, batId, mask, hostId, name);
	}

	public void addSnapshotLunFilter_mask(int ch, int scsiId, int lun, int filterType, int accessMode, long batId, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, lun, filterType, accessMode, 0, 0, batId, mask, hostId, name);
	}

	public void addSnapshotLunFilterNew(int ch, int scsiId, int lun, int actualLun, int filterType, int accessMode, long vvId, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, actualLun, filterType, accessMode, 0, 0, vvId, mask, hostId, name);
	}

	public void addSnapshotLunFilter(int ch, int scsiId, int lun, int filterType, int accessMode, long vvId, String mask, String hostId, String name) throws AgentException, EIException {
		addLunEntry(ch, scsiId, lun, lun, filterType, accessMode, 0, 0, vvId, mask, hostId, name);
	}

	/**
	 * Removes only the entries in the cached list, which leaves the channel-255 name entries in
	 * place; a failure is logged and stops the remaining removals.
	 */
	public void unMapAllLD() {
		try {
			for (Object o : dataManager.getEIObjects(DataManager.LUN_FILTER))
				agent.removeTableRecords(deviceID, DataManager.LUN_FILTER, 0, ((filterObject) o).getEntryIndex());
			initAllHostLuns();
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
	}

	public void deleteAllWWN() throws AgentException {
		agent.removeTableRecords(deviceID, DataManager.LUN_FILTER, 1, 255);
	}

	public void addWwn(String hostId, String wwnName) throws AgentException, EIException {
		// A host id that already has a name (compared ignoring case) loses its old entry before
		// the new name is added.
		for (Object o : readHostLuns(255, 0, 255, false))
			if (((filterObject) o).getHostId().equalsIgnoreCase(hostId)) agent.removeTableRecords(deviceID, DataManager.LUN_FILTER, 0, ((filterObject) o).getEntryIndex());
		addLunEntry(255, 0, 255, 255, 0, 0, 0, 0, -1, "FFFFFFFFFFFFFFFF", hostId, wwnName);
	}

	public wwnObject getWWNByID(String hostId) {
		try {
			for (Object o : readHostLuns(255, 0, 255, false))
				if (((filterObject) o).getHostId().equalsIgnoreCase(hostId)) return new wwnObject(hostId, ((filterObject) o).getName());
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
		return null;
	}

	public PAGE18 getPage18() {
		return page18;
	}

	public PAGE21 getPage21() {
		return page21;
	}

	public PAGE24 getPage24() {
		return page24;
	}

	public PAGE41 getPage41() {
		return page41;
	}

	public PAGE51 getPage51() {
		return page51;
	}

	public PAGE52 getPage52() {
		return page52;
	}

	public PAGE61 getPage61() {
		return page61;
	}

	public PAGE62 getPage62() {
		return page62;
	}

	public PAGE69 getPage69() {
		return page69;
	}

	public void setPageData(SetPageData pageData) throws EIException, AgentException {
		byte[] page = agent.readModePage(deviceID, pageData.getPage(), pageData.getSubpage());
		for (Object[] block : pageData.getDataBlocks()) {
			// Block numbers count 4-byte words from 1, so block 3 starts at byte 8. Block 0, or a
			// block past the page end, raises EIException; blocks earlier in the same call have
			// already been written by then.
			int off = ((Long) block[0]).intValue() * 4 - 4;
			if (off < 0 || off + 4 > page.length) throw new EIException(0x03, 0, "Bad block " + block[0] + " of page " + pageData.getPage() + "/" + pageData.getSubpage());
			if (block[2] instanceof String) {
				// A string value is written as at most 32 bytes, fewer near the page end,
				// truncated or padded with zeros.
				byte[] text = new byte[Math.min(32, page.length - off)];
				byte[] b = ((String) block[2]).getBytes();
				System.arraycopy(b, 0, text, 0, Math.min(b.length, text.length));
				agent.writeModePageBlock(deviceID, pageData.getPage(), pageData.getSubpage(), off, text);
				continue;
			}
			long mask = (Long) block[1], value = (Long) block[2], old = Tool.getInt(page, off, 4) & 0xFFFFFFFFL;
			// A value with bits outside a non-zero mask is taken as unshifted and moved to the
			// mask's position: mask 0xFF00 with value 0x12 becomes 0x1200, while 0x1200 already
			// fits the mask and is kept. Bits outside the mask come from the old word, and mask 0
			// writes the value as the whole word.
			if ((value & ~mask) != 0 && mask != 0) value <<= Long.numberOfTrailingZeros(mask);
			long v = mask == 0 ? value : old & ~mask | value & mask;
			// Written big-endian, most significant byte first.
			agent.writeModePageBlock(deviceID, pageData.getPage(), pageData.getSubpage(), off, new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
		}
		// Re-reads info and recreates the page objects so the cached settings match what was
		// written.
		initControllerPagesData();
	}

	public ValidValueList getPageDataValueList(int page, int subpage, int item) throws AgentException {
		return new ValidValueList(agent.readValueList(deviceID, page, subpage, item));
	}

	public HostSideValidValueList getHostSideValidValueList(int page, int subpage, int item) throws AgentException {
		return new HostSideValidValueList(agent.readValueList(deviceID, page, subpage, item));
	}

	public AvOptimizationDescriptor getAvOptDescriptor(int page, int subpage, int item) throws AgentException {
		return new AvOptimizationDescriptor(agent.readValueList(deviceID, page, subpage, item));
	}

	public ReadaheadOptionDescriptor getReadaheadOptionDescriptor(int page, int subpage, int item) throws AgentException {
		return new ReadaheadOptionDescriptor(agent.readValueList(deviceID, page, subpage, item));
	}

	public ValidValueList[] getLogicalDriveStripeValueList() throws AgentException {
		ValidValueList[] lists = new ValidValueList[6];
		// Six stripe value lists: items 0 to 5 of page 0x80, subpage 1.
		for (int i = 0; i < lists.length; i++) lists[i] = getPageDataValueList(0x80, 1, i);
		return lists;
	}

	public int[] getPowerSavingValueList(int page, int mode) throws EIException, AgentException {
		byte[] r = agent.readValueList(deviceID, page, 0, mode);
		// The count is the first two bytes of the reply; each value is then read by field index.
		int[] values = new int[Tool.getInt(r, 0, 2)];
		for (int i = 0; i < values.length; i++) values[i] = DataManager.getField(r, i);
		return values;
	}

	public Vector getScheduledTaskList() throws AgentException {
		Vector v = new Vector();
		v.add(Integer.valueOf(getScheduledTaskSeqNumber()));
		for (byte[] r : agent.readTable(deviceID, DataManager.SCHEDULE)) v.add(new ScheduleDescriptor(r));
		return v;
	}

	public int getScheduledTaskSeqNumber() throws AgentException {
		int seq = 0;
		// One past the largest task id, or 1 for an empty table.
		for (byte[] r : agent.readTable(deviceID, DataManager.SCHEDULE)) seq = Math.max(seq, DataManager.getField(r, 0));
		return seq + 1;
	}

	public void clearScheduledTask(int id) throws EIException, AgentException {
		// No removed record means no such task and raises EIException; otherwise the power-saving
		// fields are read again.
		if (agent.removeTableRecords(deviceID, DataManager.SCHEDULE, 0, id) == 0) throw new EIException(0x04, 0, "No scheduled task " + id);
		initPowerSavingTaskParameter();
	}

	public void initPowerSavingTaskParameter() throws AgentException {
		powerSavingGlobalIdleIdentifier = powerSavingGlobalSleepIdentifier = -1;
		powerSavingGlobalIdleTimeIndex = powerSavingGlobalSleepTimeIndex = 0;
		// Mode 3 records set the idle fields and mode 2 records set the sleep fields, each from
		// field 0 (id) and field 12 (time index); with several records of one mode, the last one
		// read wins.
		for (byte[] r : agent.readTable(deviceID, DataManager.SCHEDULE)) {
			if (DataManager.getField(r, 1) == 3) {
				powerSavingGlobalIdleIdentifier = DataManager.getField(r, 0);
				powerSavingGlobalIdleTimeIndex = DataManager.getField(r, 12);
			} else if (DataManager.getField(r, 1) == 2) {
				powerSavingGlobalSleepIdentifier = DataManager.getField(r, 0);
				powerSavingGlobalSleepTimeIndex = DataManager.getField(r, 12);
			}
		}
	}

	public void setPowerSaving(int target, int mode, int index, int length, int[] argv) throws EIException, AgentException {
		// Mode 3 reads value list 2; any other mode reads list 3.
		int[] values = getPowerSavingValueList(15, mode == 3 ? 2 : 3);
		// index must leave three entries after it: with 8 values, 0 to 4 pass and 5 fails.
		if (index < 0 || index + 3 >= values.length) throw new EIException(0x05, 0, "Bad power saving index " + index);
		// Index 0 passes the range check but writes nothing.
		if (index == 0) return;
		// The record puts mode in field 1 and index in field 12, the fields
		// initPowerSavingTaskParameter reads back, and stamps it with the controller's current
		// time.
		agent.writeTableRecord(deviceID, DataManager.SCHEDULE, DataManager.record(new int[] {getScheduledTaskSeqNumber(), mode, 0,
			(int) agent.getControllerTime(deviceID)[0], 0, 0, 0, 0, 0, 0, 0, 0, index}));
		initPowerSavingTaskParameter();
	}

	public void setPassword(int type, String password) throws AgentException {
		agent.setControllerPassword(deviceID, password);
	}

	public void setDeviceConfiguration(int type, int descriptor, int which, int value) throws AgentException {
		for (SAFTEUnit unit : SAFTEDevices.keySet()) {
			for (Object o : SAFTEDevices.get(unit)) {
				SAFTEDevice dev = (SAFTEDevice) o;
				if (dev.descriptor == descriptor && (dev.typeCode == 3 || dev.typeCode == 5)) {
					// Only temperature (3) and voltage (5) devices take limits; unitsPerOne comes
					// from the subclass and is 0 for a plain device, which leaves the value
					// unconverted.
					int unitsPerOne = dev instanceof TemperatureSensor ? ((TemperatureSensor) dev).tempUnit : dev instanceof VoltageSensor ? ((VoltageSensor) dev).voltageUnit : 0;
					// With unitsPerOne 10, a temperature of 300000 becomes (300000 * 10 / 1000 -
					// 273) * 10 = 27270, and a voltage of 5000 becomes 5000 * 10 / 1000 * 10 =
					// 500. Integer division truncates, and negative values pass unchanged.
					if (value >= 0 && unitsPerOne > 0) value = dev.typeCode == 3 ? (value * unitsPerOne / 1000 - 273) * unitsPerOne : value * unitsPerOne / 1000 * unitsPerOne;
					agent.setSafteDeviceLimit(deviceID, unit.descriptor, descriptor, which, value);
					// The device's raw data is read again and reparsed so its fields show the new
					// limit; only the first matching device is changed.
					dev.rawData = agent.getSafteDevices(deviceID, unit.descriptor)[descriptor];
					dev.parseFields();
					return;
				}
			}
		}
	}

	public void setNetworkChannel(String ip, String mask, String gw, String v6ip, String v6mask, String v6gw, String ipR, String maskR, String gwR,
			String v6ipR, String v6maskR, String v6gwR, int phyNum, int method, int v6Method) throws AgentException {
		for (Channel ch : getNetworkChannel()) {
			// Only the network channel with this physical number is changed; with no match,
			// nothing is written.
			if (ch.getPhysicalChannelNumber() != phyNum) continue;
			// The entry is four '|'-separated groups of ip/mask/gateway: IPv4, IPv6, redundant
			// IPv4 and redundant IPv6; a null redundant IPv6 address gives "::/0/::".
			ch.setIPEntry(ip + "/" + mask + "/" + gw + "|" + v6ip + "/" + v6mask + "/" + v6gw + "|" + v4(ipR) + "/" + v4(maskR) + "/" + v4(gwR) + "|" + (v6ipR == null ? "::/0/::" : v6ipR + "/" + v6maskR + "/" + v6gwR), method, v6Method);
			initAllChannels();
			return;
		}
	}

	static String v4(String address) {
		return address != null && address.matches("[0-9]+(\\.[0-9]+){3}") ? address : "0.0.0.0";
	}

	public void setRs232Baudrate(int port, int index) throws AgentException {
		// Mode page 2, subpage 1 holds two 4-byte words per port: the baud-rate index in word 2 +
		// 2 * port (byte 8 for port 0, byte 16 for port 1) and the termination value one word
		// earlier. Only the low byte is set.
		agent.writeModePageBlock(deviceID, 2, 1, (2 + port * 2) * 4, new byte[] {0, 0, 0, (byte) index});
		page21.refreshData();
	}

	public void setRs232Termination(int port, int value) throws AgentException {
		agent.writeModePageBlock(deviceID, 2, 1, (1 + port * 2) * 4, new byte[] {0, 0, 0, (byte) value});
		page21.refreshData();
	}

	/** New-format event texts by event id; the simulated subsystems log plain-text events only. */
	public static java.util.HashMap<String, String> newEventTable = new java.util.HashMap<String, String>();
	public boolean support383Q3FW;
	public SystemFunction systemFunction = new SystemFunction(this);

	/** A connection without the controller password, which the subsystems refuse. */
	public Device(String ip, int port, int uid, int deviceID, byte connectType, boolean useSSL) throws AgentException {
		this(ip, null, port, uid, deviceID, connectType, useSSL);
	}

	public String getUID() {
		return Integer.toHexString(getSerialNum()).toUpperCase();
	}

	/** The IPv4 address of the management LAN port (logical channel 0xFF), or null. */
	public String getManagementPortV4IP() throws AgentException, EIException {
		for (Channel ch : getNetworkChannel())
			if (ch.getLogicalChannelNumber() == 0xFF) return ch.getIPString(ch.getIPEntry(new ArrayList()));
		return null;
	}

	public void forceClose() {
		agent.close();
	}

	/* System functions: the redundant controllers' status, the host I/O statistics and their tick. */
	public jalterix.data.PeripheralDeviceStatus getPeripheralDeviceStatus() {
		return new jalterix.data.PeripheralDeviceStatus(this);
	}

	/** Seconds per statistics tick. */
	public float getTickPeriod() {
		// The 2-byte value at info offset 64, divided by 1000: 500 gives 0.5.
		return Tool.getInt(info, 64, 2) / 1000f;
	}

	/** Fills out with a 20-byte header (page, subpage, count, both qualifiers) and the statistics record. */
	public void getStatistics(int page, int subpage, int count, byte[] targetQualifier, byte[] dataQualifier, byte[] out) throws AgentException {
		byte[] data = agent.getStatistics(deviceID, page, subpage);
		out[0] = (byte) page;
		out[1] = (byte) subpage;
		Tool.setValue(out, count, 2, 2);
		System.arraycopy(targetQualifier, 0, out, 4, 8);
		System.arraycopy(dataQualifier, 0, out, 12, 8);
		// out must hold at least the 20-byte header; statistics data beyond the length of out is
		// cut off.
		System.arraycopy(data, 0, out, 20, Math.min(data.length, out.length - 20));
	}

	/* Drive-bay map: one row of slots per enclosure unit that has slot devices. */
	public int driveCount;
	/**
	 * One element per enclosure unit that has slots, each holding a single row of SlotInfor; empty
	 * until initIdMap runs.
	 */
	private SlotInfor[][][] idMap = new SlotInfor[0][][];

	public static class SlotInfor
	{
		public int channel;
		public int id;
		public int slot;

		SlotInfor(int channel, int id, int slot) {
			this.channel = channel;
			this.id = id;
			this.slot = slot;
		}
	}

	void initIdMap() {
		ArrayList<SlotInfor[][]> map = new ArrayList<SlotInfor[][]>();
		for (SAFTEUnit unit : SAFTEDevices.keySet()) {
			ArrayList<SlotInfor> row = new ArrayList<SlotInfor>();
			for (Object dev : SAFTEDevices.get(unit))
				if (dev instanceof Slot) row.add(new SlotInfor(unit.channelNum, ((Slot) dev).slotNumber - 1, driveCount + row.size() + 1));
			// Units without slot devices get no row, so row positions need not match unit
			// positions.
			if (row.isEmpty()) continue;
			map.add(new SlotInfor[][] {row.toArray(new SlotInfor[row.size()])});
			driveCount += row.size();
		}
		idMap = map.toArray(new SlotInfor[map.size()][][]);
	}

	public SlotInfor[][][] getIdMap() {
		return idMap;
	}

	/* Front view: the board id and each logical drive's members by slot. */
	public String getBoardID() {
		// One info byte at offset 62 as two uppercase hex digits, so 10 gives "0x0A".
		return String.format("0x%02X", Tool.getInt(info, 62, 1));
	}

	void initDriveLists() {
		for (Object o : dataManager.getEIObjects(12)) {
			LogicalDrive ld = (LogicalDrive) o;
			for (Object d : dataManager.getEIObjects(11)) {
				Disk disk = (Disk) d;
				boolean member = disk.getLogicalDriveID() == ld.getLogicalDriveID();
				// Every disk's slot gets an entry in every logical drive's list: -1 for a
				// non-member, 254 for a member whose status is 0x3F, else the member's status.
				ld.drvList.put(disk.getSlotNumber(), !member ? -1 : disk.getDriveStatus() == 0x3F ? 254 : disk.getDriveStatus());
			}
		}
	}

	/* Configuration commands: logical drives and iSCSI trunk groups; the data objects are read again after each. */
	public int createLogicalDrive(int raidLevel, int[] slots, long sizeMB, int stripeKB) throws AgentException {
		// A size above Integer.MAX_VALUE megabytes is clamped; disks are re-read before logical
		// drives so the new drive's slot list sees current disk membership.
		int id = agent.createLogicalDrive(deviceID, raidLevel, slots, (int) Math.min(sizeMB, Integer.MAX_VALUE), stripeKB);
		initAllDisks();
		initAllLogicalDrives();
		return id;
	}

	public int createTrunkGroup(int[] physicalChannelNumbers) throws AgentException {
		int group = agent.createTrunkGroup(deviceID, physicalChannelNumbers);
		initAllChannels();
		return group;
	}

	/* Volume pairs: licenses and counts, pair and volume-set commands. */
	boolean licenseValid(int type) {
		// VolumeMirror (5) and RemoteAsync (7) take their expiry from the type before them; a type
		// is valid when its flag is 1 and its expiry is neither 0xFFFE nor 0xFFFF.
		int expiry = license(type == 5 || type == 7 ? type - 1 : type, 1);
		return license(type, 0) == 1 && expiry != 0xFFFE && expiry != 0xFFFF;
	}

	public boolean canCreateVC(Device target, boolean remote) {
		// Remote copies and mirrors need the license on both this device and the target; local
		// ones need it only here.
		return remote ? licenseValid(6) && target.licenseValid(6) : licenseValid(4);
	}

	public boolean canCreateSyncVM(Device target, boolean remote) {
		return remote ? licenseValid(6) && target.licenseValid(6) : licenseValid(5);
	}

	public boolean canCreateAsyncVM(Device target, boolean remote) {
		return remote ? licenseValid(7) && target.licenseValid(7) : licenseValid(5);
	}

	int countPairs(long mediaId, boolean async) {
		int n = 0;
		// Counts the mirror pairs sourced from the volume whose async flag matches the one asked
		// for.
		for (Object o : getSMPsBySrcBATUid(mediaId)) if (((SMP) o).isVolumeMirror() && ((SMP) o).isAsyncVolPair() == async) n++;
		return n;
	}

	/** "" when the volume may have one more sync mirror, else the message key of the license's limit. */
	public String checkSyncCount(long mediaId, boolean remote) {
		int max = remote ? maxRemoteSyncPairCountPerVolume() : maxVolMirrorCountPerVolume();
		// A limit of 0 or less means no limit; with a limit of 2 and two sync mirrors already in
		// place, the key is returned.
		return max > 0 && countPairs(mediaId, false) >= max ? "message_pairCountAtLicenseLimit" : "";
	}

	public String checkAsyncCount(long mediaId, boolean remote) {
		// Local async mirrors share the per-volume volume-mirror limit with sync mirrors.
		int max = remote ? maxRemoteAsyncPairCountPerVolume() : maxVolMirrorCountPerVolume();
		return max > 0 && countPairs(mediaId, true) >= max ? "message_pairCountAtLicenseLimit" : "";
	}

	/** The devices whose firmware data-service level (version without its letter) differs from this one's. */
	public ArrayList<Device> checkDataServivceCompatibilityForPair(ArrayList<Device> devices) {
		ArrayList<Device> failed = new ArrayList<Device>();
		// Only trailing letters are dropped, so "3.83Q" and "3.83" match; this device, if it is in
		// the list, always matches itself.
		for (Device d : devices) if (!d.getFWVersion().replaceAll("[A-Za-z]+$", "").equals(getFWVersion().replaceAll("[A-Za-z]+$", ""))) failed.add(d);
		return failed;
	}

	public String getSMPLabel(SMP smp, String key, boolean raw) throws AgentException {
		return agent.getDataServiceAttr(deviceID, smp.getSMPUid(), new String[] {key}).get(key);
	}

	public void updateSMP(SMP smp) throws AgentException, EIException {
		// All sides and pairs are re-read before the passed object refreshes itself.
		initAllSMSAndSMP();
		smp.refresh();
	}

	public void updateSMP(SMP smp, boolean withSides) throws AgentException, EIException {
		updateSMP(smp);
	}

	public void updateBAT(BAT bat, boolean withAttributes) throws AgentException {
		readAllSASAndBASAndBAT();
		bat.refresh();
	}

	public void initAllSMS(long sasUid) throws AgentException {
		initAllSMSAndSMP();
	}

	/** Makes a snapshot set (or an async set) for a volume; its uid. */
	public long createBASForVolume(BAT vv, boolean forSnapshot) throws AgentException {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("name", (forSnapshot ? "SS-" : "AS-") + vv.getName());
		attrs.put(forSnapshot ? "forVirtualSnapshot" : "forAsyncPair", "1");
		// The new set belongs to the volume's own pool and uses the drive id of the volume's set;
		// the cache is re-read so that getBASObject can find the returned uid.
		long uid = agent.createDataServiceObject(deviceID, 22, new long[] {vv.getOwnSAS().getSASUid(), vv.getBATUid(), vv.getOwnBAS().getLdLvId(), 0, 0,
			forSnapshot ? 8 : 0, 20, getMaxBATPerBAS(), 0, 1, vv.getSize() / 10}, attrs);
		readAllSASAndBASAndBAT();
		return uid;
	}

	public int getMaxBATPerBAS() {
		int max = 0;
		// The largest active-image limit across the current sets, or 0 when there are no sets.
		for (Object o : dataManager.getEIObjects(22)) max = Math.max(max, ((BAS) o).getGlobalMaxActBATCount());
		return max;
	}

	public BAS getBASForAsyncByBATUid(long batUid) {
		for (Object o : dataManager.getEIObjects(22))
			if (((BAS) o).getAffLogicalMediaId() == batUid && !((BAS) o).isBASForVirtualSnapshot()) return (BAS) o;
		return null;
	}

	public void delAllBasBatForAsyncByMediaId(long mediaId) throws AgentException, EIException {
		// Deletes the volume's async sets one at a time, looking again after each, so the loop
		// ends only once delMe leaves no such set in the cached list.
		for (BAS bas = getBASForAsyncByBATUid(mediaId); bas != null; bas = getBASForAsyncByBATUid(mediaId)) bas.delMe();
	}

	public BAS createAndGetBASForAsync(SMS sms, int blockSize, int maxBATPerBAS, boolean preallocate, boolean init) throws AgentException {
		return getBASObject(createBASForVolume(getBATObject(sms.getAffLogicalMediaId()), false));
	}

	public BAT createAndGetBATForAsync(SMS sms, BAS bas, boolean init) throws AgentException {
		return getBATObject(setBASActive(bas.getSASUid(), bas.getBASUid(), 0, 0));
	}

	public long[] createBasBatForAsync(long mediaId, boolean activate, boolean init) throws AgentException {
		long bas = createBASForVolume(getBATObject(mediaId), false);
		return new long[] {bas, setBASActive(getBASObject(bas).getSASUid(), bas, 0, 0)};
	}

	/** Activates a set: a new image of its volume; its uid, or -1. */
	public long setBASActive(long sasUid, long basUid, int a, int b) {
		try {
			// Takes a new image from the set and re-reads the cache; a failure is logged and
			// reported as -1.
			long uid = agent.takeSnapshot(deviceID, basUid);
			readAllSASAndBASAndBAT();
			return uid;
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
			return -1;
		}
	}

	public byte[] getSetBASActiveBytes(long sasUid, long basUid, int a, int b) {
		// 20 big-endian bytes: the int 7, then the pool and set uids as longs.
		return java.nio.ByteBuffer.allocate(20).putInt(7).putLong(sasUid).putLong(basUid).array();
	}

	public SMP createAndGetSMP(long srcSMSUid, long dstSMSUid, String name) throws AgentException {
		return createSMP(srcSMSUid, dstSMSUid, 0, new String[] {"", "", "", "", ""}, name);
	}

	public SMP createAndGetSMPForAsync(long srcSMSUid, long dstSMSUid, String[] asyncIds, String name) throws AgentException {
		return createSMP(srcSMSUid, dstSMSUid, 4, asyncIds, name);
	}

	SMP createSMP(long srcSMSUid, long dstSMSUid, int flags, String[] asyncIds, String name) throws AgentException {
		HashMap<String, String> attrs = new HashMap<String, String>();
		attrs.put("name", name);
		String[] keys = {"srcBAS", "srcBAT", "dstBAS", "dstBAT", "dstBASForSI"};
		// asyncIds needs five entries in keys order; an empty string adds no attribute, which is
		// what createAndGetSMP passes for all five.
		for (int i = 0; i < keys.length; i++) if (asyncIds[i].length() > 0) attrs.put(keys[i], asyncIds[i]);
		SMS dst = getSMSObject(dstSMSUid);
		// The remote extent of the destination volume supplies the remote device uid, or 0 when
		// there is none.
		RemoteMediaExtent rme = dst == null ? null : getRemoteMeByAffId(dst.getAffLogicalMediaId());
		// Creation time as seconds since the Unix epoch minus BASETIME.
		long now = System.currentTimeMillis() / 1000 - BASETIME;
		long uid = agent.createDataServiceObject(deviceID, 32, new long[] {srcSMSUid, dstSMSUid, getSMSObject(srcSMSUid).getSASUid(), flags, 0, 0, now, 0, 0, 0,
			rme == null ? 0 : rme.getDeviceUid(), 1}, attrs);
		// Re-reads sides and pairs so the new pair can be returned from the cache, or null if it
		// is not listed.
		initAllSMSAndSMP();
		return getSMPObject(uid);
	}

	/* License requests, SED keys, SSD cache pools and generated events (the library's jobs). */
	public String backplaneSN = "0";
	public boolean needRestartWhenApplyLicense;
	public int isSupportNewEvent;
	private HashMap<Integer, String> sedKeys;

	public int[] miscGetOfficialLicenseInfo() throws AgentException, EIException {
		return agent.getLicenseKeyInfo(deviceID, 0);
	}

	public int[] miscGetTrialLicenseInfo() throws AgentException, EIException {
		return agent.getLicenseKeyInfo(deviceID, 1);
	}

	/** 0 polls the license command's status; another value starts an upload of that many bytes, or (32) an activation. */
	public int[] miscDownloadLicense(int arg) throws AgentException, EIException {
		return agent.licenseCommand(deviceID, arg);
	}

	public int[] miscDownloadLicense(byte[] data, int offset) throws AgentException, EIException {
		return agent.licenseData(deviceID, data, offset);
	}

	public int[] miscActivateLicense() throws AgentException, EIException {
		return agent.licenseActivate(deviceID);
	}

	/** The global SED key, "" if none; reload reads the keys again from the controller instead of using those read last. */
	public String getDefaultSEDEncryptionKey(boolean reload) throws AgentException {
		return sedKey(-1, reload);
	}

	/** The logical drive's own SED key (the global one for null), "" if none. */
	public String getDefaultSEDEncryptionKey(LogicalDrive ld, boolean reload) throws AgentException {
		return sedKey(ld == null ? -1 : ld.getId(), reload);
	}

	String sedKey(int id, boolean reload) throws AgentException {
		// Keys are cached by drive id, with -1 for the global key; the controller is read only on
		// reload or after a setter cleared the cache.
		if (reload || sedKeys == null) sedKeys = agent.getSEDKeys(deviceID);
		return sedKeys.containsKey(id) ? sedKeys.get(id) : "";
	}

	public boolean hasGlobalSEDEncryptionKey() throws AgentException {
		return !getDefaultSEDEncryptionKey(false).equals("");
	}

	public boolean hasLocalSEDEncryptionKey() throws AgentException {
		for (Object ld : dataManager.getEIObjects(12)) if (!getDefaultSEDEncryptionKey((LogicalDrive) ld, false).equals("")) return true;
		return false;
	}

	/** Sets the global key (ld null) or the drive's own key; "" removes it. */
	public void setLogicalDriveSEDEncryptionKey(LogicalDrive ld, String pw) throws AgentException {
		// Clearing the cache makes the next key lookup read the controller.
		sedKeys = null;
		agent.setSEDKey(deviceID, ld == null ? -1 : ld.getId(), pw);
	}

	/** Loads the key into the drive (every drive for null), which unlocks a locked drive given its key. */
	public void preLoadSEDKey(LogicalDrive ld) throws AgentException {
		agent.preloadSEDKey(deviceID, ld == null ? -1 : ld.getId());
	}

	public void setLogicalDriveSEDEnable(LogicalDrive ld, boolean enable) throws AgentException {
		sedKeys = null;
		agent.setSEDEnable(deviceID, ld.getId(), enable);
		updateLogicalDriveData(ld);
	}

	/** Reads the logical drive again and puts the new object in its place. */
	public void updateLogicalDriveData(LogicalDrive ld) throws AgentException {
		ArrayList lds = dataManager.getEIObjects(12);
		// Replaces the cached object at its list position with one built from the fresh record; if
		// the drive is not cached, nothing changes.
		for (byte[] r : agent.readTable(deviceID, 12))
			if (DataManager.getField(r, 0) == ld.getId() && getLDObject(ld.getId()) != null)
				lds.set(lds.indexOf(getLDObject(ld.getId())), support347FW ? new LogicalDrive347(this, r) : new LogicalDrive(this, r));
	}

	/** SSD cache pools are the logical-drive records flagged as pools. */
	public LogicalDrive getSSDCachePoolObject(int id) {
		LogicalDrive ld = getLDObject(id);
		// Null for an unknown id or for a drive not flagged as an SSD cache pool.
		return ld != null && ld.isSSDCachePool() ? ld : null;
	}

	public void initAllSSDCachePools() throws AgentException {
		initAllLogicalDrives();
	}

	public String toString() {
		// The model name plus the serial in lowercase hex, so serial 255 gives "ff".
		return getModelName() + " (" + Integer.toHexString(getSerialNum()) + ")";
	}
}
