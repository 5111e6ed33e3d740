/*
 * Mirrors one controller for the GUI, either from a real Device or as a fixed demo device. The
 * real constructor sorts channels by their masked mode into HCs, DCs, RCs and DRCs, and wraps
 * logical drives, logical volumes, SAS objects and WWN aliases. initDrives then lays out drive
 * bays on one tab per enclosure. refresh rebuilds these collections; updateAllDrive reloads disks
 * and logical drives and moves drives that have vanished into deletedLDs. readNewEvents passes
 * events with higher serials to the registered FrontViewPanes. The demo constructor leaves
 * realDevice null, and getTickPeriod, toString, getModelName and getMediaScanSchedules return demo
 * values in that case.
 */
package veltevan;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.SAS;
import jalterix.event.Event;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import tool.Tool;
import veltevan.view.FrontViewPane;

public class DummyDevice
{
	public Device realDevice;
	public DummyControllerParameter ctlrParameter;
	/**
	 * Each entry is a Vector holding a JBOD's channel number, device id, vendor, logical unit id
	 * string and enclosure id.
	 */
	public Vector JBODs = new Vector();
	/**
	 * One tab for the RAID head plus one for each JBOD; initDrives sizes all per-tab arrays from
	 * it.
	 */
	public int numOfTab;
	/**
	 * Each channel map is keyed by logical channel number.
	 */
	public LinkedHashMap<Integer, DummyChannel> HCs = new LinkedHashMap<Integer, DummyChannel>();
	public LinkedHashMap<Integer, DummyChannel> DCs = new LinkedHashMap<Integer, DummyChannel>();
	public LinkedHashMap<Integer, DummyChannel> RCs = new LinkedHashMap<Integer, DummyChannel>();
	public LinkedHashMap<Integer, DummyChannel> DRCs = new LinkedHashMap<Integer, DummyChannel>();
	public LinkedHashMap<Integer, DummyLD> LDs = new LinkedHashMap<Integer, DummyLD>();
	public LinkedHashMap<Integer, DummyLV> LVs = new LinkedHashMap<Integer, DummyLV>();
	public LinkedHashMap<Long, DummySAS> SASs = new LinkedHashMap<Long, DummySAS>();
	public ArrayList<DummyWWName> WNs = new ArrayList<DummyWWName>();
	String demoName;
	Properties language;

	/** The demo device of demo mode: one fibre host channel with a mapped LUN and a WWN alias, no subsystem. */
	public DummyDevice(Properties language) {
		demoName = language.getProperty("DemoDeviceName");
		// A null device makes getRs232Parameter return its demo port.
		ctlrParameter = new DummyControllerParameter(null);
		DummyChannel channel = new DummyChannel(Channel.FIBER, 0, "Fibre", language.getProperty("ChannelModeHost"), "4 Gbps");
		// With no device, id 112 gets eight empty LUNs; LUN 0 then gets one filter without a mask,
		// so it becomes mapped but not extended.
		DummySCSIID id = new DummySCSIID(channel, 112, null);
		id.dummylun[0].add(new DummyFilter(0x3ADD9DE1, 0, 0, 0L, 5000L, "", "", DummySCSIID.NO_MASK, 0, 0, false), false);
		channel.pscsiid.put(112, id);
		HCs.put(0, channel);
		WNs.add(new DummyWWName("Demo-Host", "210000E08B000001"));
		numOfTab = 1;
	}

	public DummyDevice(Device device, Properties language) {
		realDevice = device;
		this.language = language;
		ctlrParameter = new DummyControllerParameter(device);
		// The text list is also kept in the field so that updateAllDrive can wrap new logical
		// drives with it later.
		initData(text = new InfoTreeNodeList(device, language, InfoTreeNodeList.SWType.Unknown));
		for (SAFTEUnit unit : device.SAFTEDevices.keySet()) {
			if (!unit.isJBOD()) continue;
			Vector jbod = new Vector();
			jbod.add(unit.channelNum);
			jbod.add(unit.deviceID);
			jbod.add(unit.vendor);
			jbod.add(unit.logicalUnitIDString);
			jbod.add(unit.enclosureID);
			JBODs.add(jbod);
		}
		// For example, two JBODs give three tabs; this must be set before initDrives sizes its
		// arrays.
		numOfTab = 1 + JBODs.size();
		initDrives();
		// No view is registered yet, so this call only moves lastEventSerial past the existing
		// events; later calls then hand over only newer ones.
		readNewEvents();
	}

	void initData(InfoTreeNodeList text) {
		// Logical drives must be filled before logical volumes, because each DummyLV builds its
		// member list from LDs.values().
		for (Object o : realDevice.dataManager.getEIObjects(10)) {
			Channel ch = (Channel) o;
			// Network channels whose drive/host mode is not HOST are left out entirely.
			if ((ch.getChannelType() & 0x3F) == Channel.Network && ch.getDriveHostMode() != Channel.HOST) continue;
			int mode = ch.getChannelMode() & 0x201;
			(mode == Channel.HOST ? HCs : mode == Channel.DRIVE ? DCs : mode == Channel.RCC ? RCs : DRCs)
					.put(ch.getLogicalChannelNumber(), new DummyChannel(ch, realDevice, text));
		}
		for (Object o : realDevice.dataManager.getEIObjects(12))
			LDs.put(((LogicalDrive) o).getLogicalDriveID(), new DummyLD((LogicalDrive) o, realDevice, text));
		for (Object o : realDevice.dataManager.getEIObjects(13))
			LVs.put(((LogicalVolume) o).getId(), new DummyLV((LogicalVolume) o, realDevice, LDs.values()));
		for (Object o : realDevice.dataManager.getEIObjects(20))
			SASs.put(((SAS) o).getSASUid(), new DummySAS((SAS) o));
		// If reading the host LUNs fails, the error is only logged and WNs keeps whatever aliases
		// were added before it.
		try {
			for (Object o : realDevice.getHostLun(255, 0, 255))
				WNs.add(new DummyWWName(((LunPackage) o).getName(), ((LunPackage) o).getHostId()));
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	/** Reads the channels, host LUNs, drives and WWN aliases again, e.g. after a restore changed them. */
	public void refresh() {
		// JBODs, numOfTab and deletedLDs are not cleared, so the tab count stays as it was set at
		// construction.
		HCs.clear();
		DCs.clear();
		RCs.clear();
		DRCs.clear();
		LDs.clear();
		LVs.clear();
		SASs.clear();
		WNs.clear();
		initData(new InfoTreeNodeList(realDevice, language, InfoTreeNodeList.SWType.Unknown));
		initDrives();
	}

	/**
	 * Takes element 1 of each partition entry as its size; on an exception it returns the sizes
	 * collected so far, which may be none.
	 */
	static ArrayList<Long> getPartitionSizes(Device device, long ldLvId) {
		ArrayList<Long> sizes = new ArrayList<Long>();
		try {
			for (Object part : device.getPartitionAllList(ldLvId)) sizes.add((Long) ((Vector) part).elementAt(1));
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		return sizes;
	}

	public DummyLD getLd(int id) {
		return LDs.get(id);
	}

	public DummyLV getLv(int id) {
		return LVs.get(id);
	}

	public int getRedundantCfg() {
		return realDevice.getRedundantCfg();
	}

	public boolean hasIscsiChl() {
		// True if any host channel has the Network type.
		for (DummyChannel ch : HCs.values())
			if (ch.getChannelType() == Channel.Network) return true;
		return false;
	}

	public boolean isHostFC4G() {
		// Channels without a controller channel, such as the demo channel, never count here.
		for (DummyChannel ch : HCs.values())
			if (ch.getChannelType() == Channel.FIBER && ch.getRealChannel() != null && ch.getRealChannel().getMinXferClock() == 8) return true;
		return false;
	}

	public boolean hasSATADrvChl() {
		// Both drive channels and DRCs channels are checked.
		ArrayList<DummyChannel> chls = new ArrayList<DummyChannel>(DCs.values());
		chls.addAll(DRCs.values());
		for (DummyChannel ch : chls)
			if (ch.getChannelType() == Channel.SATA) return true;
		return false;
	}

	public boolean isRedundantEnabled() {
		return realDevice.isRedundantEnabled();
	}

	public String getRedundantSerialNumber() {
		// A serial of -1 gives an empty string.
		return realDevice.redundantSerialNumber == -1 ? "" : Integer.toString(realDevice.redundantSerialNumber);
	}

	/** The subsystem's media-scan schedules (the demo device's from raw values), each wrapped for its description. */
	public ArrayList<DummyScheduleMediaScan> getMediaScanSchedules(MainFrame parent) {
		ArrayList<DummyScheduleMediaScan> list = new ArrayList<DummyScheduleMediaScan>();
		if (realDevice == null) {
			list.add(new DummyScheduleMediaScan(parent, 0, 20, 17, new int[] {0x3ADD9DE1}));
			list.add(new DummyScheduleMediaScan(parent, 1, 50, 0, new int[] {2, 3, 0}));
			list.add(new DummyScheduleMediaScan(parent, 0, 5, 18, null));
			return list;
		}
		try {
			Vector tasks = realDevice.getScheduledTaskList();
			// The loop starts at index 1, so the first task in the list is never read; only tasks
			// whose parameter object is a media-scan descriptor are kept.
			for (int i = 1; i < tasks.size(); i++) {
				Object scan = ((ScheduleDescriptor) tasks.get(i)).getParameterObj();
				if (scan instanceof MediaScanScheduleDescriptor) list.add(new DummyScheduleMediaScan(parent, (MediaScanScheduleDescriptor) scan));
			}
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
		return list;
	}

	/* System functions: the job pool and the statistics tick. */
	public DummyJobPool JobPool = new DummyJobPool();

	public float getTickPeriod() {
		// The demo device uses a tick period of 1.
		return realDevice == null ? 1 : realDevice.getTickPeriod();
	}

	public String toString() {
		return realDevice == null ? demoName : realDevice.toString();
	}

	/* Front view: the drive bays of each enclosure (tab 0 the RAID head, then one per JBOD). A tab's bays are the
	 * SCSI ids of one drive channel, in channel order, four or three to a row. */
	public LinkedHashMap<Integer, DummyDrive> drives = new LinkedHashMap<Integer, DummyDrive>();
	/**
	 * These start out sized for one empty tab; initDrives replaces them, except that rotate_angle
	 * is kept while its length still matches.
	 */
	public int[] numOfRow = new int[1], numOfCol = new int[1], rotate_angle = new int[1];
	public Bay[][][] idMap = new Bay[1][0][0];
	public ModelDef[] modelDef = {new ModelDef(0, null)};
	LinkedHashMap<Integer, DummyLD> deletedLDs = new LinkedHashMap<Integer, DummyLD>();
	ArrayList<FrontViewPane> eventListeners = new ArrayList<FrontViewPane>();
	InfoTreeNodeList text;
	int lastEventSerial;

	/**
	 * Each disk is keyed by slot. A physical channel's bay count is its highest disk SCSI id plus
	 * one, and tabs take the channels in ascending channel number.
	 */
	void initDrives() {
		drives.clear();
		TreeMap<Integer, Integer> bays = new TreeMap<Integer, Integer>();
		for (Object o : realDevice.dataManager.getEIObjects(11)) {
			Disk disk = (Disk) o;
			DummyDrive drive = new DummyDrive(disk, disk.getSlotNumber(), null, 0, 0);
			DummyLD ld = LDs.get(drive.logicalDriveID);
			// Reads the logical drive's volume id, so LDs must already be filled; a disk that
			// belongs to no known drive gets volume 0.
			drive.logicalVolumeID = ld == null ? 0 : ld.logicalVolumeId;
			drives.put(disk.getSlotNumber(), drive);
			Integer n = bays.get(disk.getPhysicalChannelNumber());
			bays.put(disk.getPhysicalChannelNumber(), Math.max(n == null ? 0 : n, disk.getScsiID() + 1));
		}
		Integer[] chls = bays.keySet().toArray(new Integer[0]);
		// A rotation that already exists survives a rebuild as long as the tab count has not
		// changed.
		if (rotate_angle.length != numOfTab) rotate_angle = new int[numOfTab];
		numOfRow = new int[numOfTab];
		numOfCol = new int[numOfTab];
		idMap = new Bay[numOfTab][][];
		modelDef = new ModelDef[numOfTab];
		for (int t = 0; t < numOfTab; t++) {
			// A tab with no channel left gets 0 bays, which still gives 4 columns and 0 rows.
			int n = t < chls.length ? bays.get(chls[t]) : 0;
			// Four columns if the count divides by 4, else three if it divides by 3, else a single
			// row; for example, 12 gives 3×4, 15 gives 5×3 and 7 gives 1×7.
			numOfCol[t] = n % 4 == 0 ? 4 : n % 3 == 0 ? 3 : n;
			numOfRow[t] = n / numOfCol[t];
			idMap[t] = new Bay[numOfRow[t]][numOfCol[t]];
			// Bay i goes to row i / cols and column i % cols; with 12 bays, bay 5 sits at row 1,
			// column 1.
			for (int i = 0; i < n; i++) idMap[t][i / numOfCol[t]][i % numOfCol[t]] = new Bay(chls[t], i);
			// Only the head unit's tab carries the model name used for its LCD.
			modelDef[t] = new ModelDef(n, t == 0 ? getModelName() : null);
		}
	}

	public DummyLD getDeletedLd(int id) {
		return deletedLDs.get(id);
	}

	public String getModelName() {
		return realDevice == null ? demoName : realDevice.getModelName();
	}

	public void registerListenEvent(FrontViewPane pane) {
		eventListeners.add(pane);
	}

	public void updateAllDrive() {
		// A failed reload is only logged, and the method goes on with whatever data the device
		// still holds.
		try {
			realDevice.initAllDisks();
			realDevice.initAllLogicalDrives();
		} catch (AgentException e) {
			Tool.printDebugMsg(e);
		}
		for (Object o : realDevice.dataManager.getEIObjects(12)) {
			DummyLD ld = LDs.get(((LogicalDrive) o).getLogicalDriveID());
			if (ld == null) LDs.put(((LogicalDrive) o).getLogicalDriveID(), new DummyLD((LogicalDrive) o, realDevice, text));
			else ld.ld = (LogicalDrive) o;
		}
		// The iterator's remove is used so that LDs can shrink while it is being walked; a removed
		// wrapper stays reachable through getDeletedLd.
		for (Iterator<DummyLD> i = LDs.values().iterator(); i.hasNext();) {
			DummyLD ld = i.next();
			if (realDevice.getLDObject(ld.getId()) != null) continue;
			deletedLDs.put(ld.getId(), ld);
			i.remove();
		}
		// Logical volumes are not reloaded here; only the drive layout is rebuilt.
		initDrives();
	}

	/** Hands the controller's events that came since the last call to the registered views. */
	public void readNewEvents() {
		LinkedList<Event> events = new LinkedList<Event>();
		try {
			// If fetching the events fails, the error is logged and whatever is in the list,
			// possibly nothing, is checked.
			realDevice.getAgent().getAllEvent(realDevice.deviceID, events, true);
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
		ArrayList<Event> news = new ArrayList<Event>();
		// Only events with a serial above the last one handed over are kept.
		for (Event e : events) if (e.evtTime.serial > lastEventSerial) news.add(e);
		if (news.isEmpty()) return;
		// The serial of the last new event in list order becomes the new threshold.
		lastEventSerial = news.get(news.size() - 1).evtTime.serial;
		for (FrontViewPane pane : eventListeners) pane.notify(news);
	}

	public static class Bay
	{
		public int chl;
		public int id;

		Bay(int chl, int id) {
			this.chl = chl;
			this.id = id;
		}
	}

	/** An enclosure's model: 2.5" trays standing upright past 16 bays; an LCD (showing lcd) on the head unit. */
	public static class ModelDef
	{
		int bays;
		String lcd;

		ModelDef(int bays, String lcd) {
			this.bays = bays;
			this.lcd = lcd;
		}

		public String getLcdPicture() {
			return lcd;
		}

		public boolean isSmallDiskType() {
			// For example, 24 bays count as small disks and so give disk direction 1.
			return bays > 16;
		}

		public int[][] getDrawerBorderMap() {
			// Every model is treated as having no drawers.
			return null;
		}

		public int getDiskDirection() {
			return isSmallDiskType() ? 1 : 0;
		}

		public boolean hasDrawer() {
			return false;
		}
	}
}
