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
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE31;
import jalterix.dataService.SASMediaExtent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import tool.Tool;

public class Device
{
	static final String[] EI_FEATURES = {"support_Enclosure_Spare"};
	static Properties fwDef;
	public int uid;
	public int deviceID;
	public DataManager dataManager = new DataManager();
	public Map<SAFTEUnit, CopyOnWriteArrayList> SAFTEDevices = new LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList>();
	public int dummyKeyType;
	public int redundantSerialNumber = -1;
	private Agent agent;
	private byte[] info;
	private PAGE31 page31;
	private HashSet<Long> safteStatusPollers = new HashSet<Long>();
	private Thread safteStatusPoll;

	public Device(String ip, String password, int port, int uid, int deviceID, byte connectType, boolean useSSL) throws AgentException {
		this.uid = uid;
		this.deviceID = deviceID;
		agent = new Agent(ip, port, useSSL);
		agent.connect(deviceID, password);
		initControllerPagesData();
		initSafteDevices();
		initIdMap();
	}

	public Agent getAgent() {
		return agent;
	}

	public void initControllerPagesData() throws AgentException {
		info = agent.readModePage(deviceID, 0x80, 0);
		dummyKeyType = Tool.getInt(info, 56, 1);
		redundantSerialNumber = getRedundantCfg() == 0 ? -1 : Tool.getInt(info, 52, 4);
		page31 = new PAGE31(this);
	}

	public String getModelName() {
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

	public boolean isEISupport(String feature, String arg) {
		int bit = Arrays.asList(EI_FEATURES).indexOf(feature);
		return bit >= 0 && (Tool.getInt(info, 57, 4) >> bit & 1) == 1;
	}

	public boolean isFwSupport(String feature, String fwVersion) {
		String def = getFwDef().getProperty(feature, "");
		if (def.length() < 2) return false;
		int cmp = fwVersion.compareTo(def.substring(0, def.length() - 1));
		return def.endsWith("+") ? cmp >= 0 : cmp < 0;
	}

	static synchronized Properties getFwDef() {
		if (fwDef == null) {
			fwDef = new Properties();
			try (InputStream in = Device.class.getResourceAsStream("/jalterix/firmware.support.def")) {
				if (in != null) fwDef.load(in);
			} catch (Exception e) {
				Tool.printDebugMsg(e);
			}
		}
		return fwDef;
	}

	void initSafteDevices() throws AgentException {
		LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList> map = new LinkedHashMap<SAFTEUnit, CopyOnWriteArrayList>();
		byte[][] units = agent.getSafteUnits(deviceID);
		int i2c = 0, ses = 0;
		for (int u = 0; u < units.length; u++) {
			SAFTEUnit unit = new SAFTEUnit(this, units[u], u);
			if (unit.typeCode == 3) unit.I2CIndex = i2c++;
			if (unit.typeCode == 4 && unit.logicalUnitIDString.length() > 0) unit.SESIndex = ses++;
			CopyOnWriteArrayList devs = new CopyOnWriteArrayList();
			byte[][] raw = agent.getSafteDevices(deviceID, u);
			for (int d = 0; d < raw.length; d++) {
				SAFTEDevice dev = typedSafteDevice(new SAFTEDevice(this, raw[d], d, unit));
				getDeviceStatus(dev);
				devs.add(dev);
			}
			map.put(unit, devs);
		}
		SAFTEDevices = map;
	}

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

	public synchronized void setPollSafteDevicesStatus(long magicNo, boolean on) {
		if (on) safteStatusPollers.add(magicNo);
		else safteStatusPollers.remove(magicNo);
		if (safteStatusPollers.isEmpty() || (safteStatusPoll != null && safteStatusPoll.isAlive())) return;
		safteStatusPoll = new Thread() {
			public void run() {
				while (pollSafteDevicesStatus()) {
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		safteStatusPoll.setDaemon(true);
		safteStatusPoll.start();
	}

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

	public Disk getDriveBySlotInfo(Slot slot) {
		for (Object disk : dataManager.getEIObjects(11))
			if (((Disk) disk).getSlotNumber() == slot.slotNumber) return (Disk) disk;
		return null;
	}

	public ArrayList getLogicalDrivesBySafteUnit(SAFTEUnit unit) {
		return unit.getLogicalDrives();
	}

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

	/* Drive-bay map: one row of slots per enclosure unit that has slot devices. */
	public int driveCount;
	private SlotInfor[][][] idMap = new SlotInfor[0][][];
	private ArrayList<Integer> driveChannels = new ArrayList<Integer>();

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
			if (row.isEmpty()) continue;
			if (!driveChannels.contains(unit.channelNum)) driveChannels.add(unit.channelNum);
			map.add(new SlotInfor[][] {row.toArray(new SlotInfor[row.size()])});
			driveCount += row.size();
		}
		idMap = map.toArray(new SlotInfor[map.size()][][]);
	}

	public SlotInfor[][][] getIdMap() {
		return idMap;
	}

	public int getSlotByScsiID(int physicalChannel, int scsiId) {
		for (SlotInfor[][] enclosure : idMap)
			for (SlotInfor[] row : enclosure)
				for (SlotInfor s : row)
					if (s.channel == physicalChannel && s.id == scsiId) return s.slot;
		return 0;
	}

	public int getDrivePhyChByLogiCh(int logicalChannel) {
		return logicalChannel >= 0 && logicalChannel < driveChannels.size() ? driveChannels.get(logicalChannel) : -1;
	}

	public String toString() {
		return getModelName() + " (" + Integer.toHexString(getSerialNum()) + ")";
	}
}
