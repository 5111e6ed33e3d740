package veltevan;

import jalterix.Device;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.dataService.SAS;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

import tool.Tool;

public class DummyDevice
{
	public Device realDevice;
	public DummyControllerParameter ctlrParameter;
	public Vector JBODs = new Vector();
	public int numOfTab;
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
		ctlrParameter = new DummyControllerParameter(null);
		DummyChannel channel = new DummyChannel(Channel.FIBER, 0, "Fibre", language.getProperty("ChannelModeHost"), "4 Gbps");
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
		initData(new InfoTreeNodeList(device, language, InfoTreeNodeList.SWType.Unknown));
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
		numOfTab = 1 + JBODs.size();
	}

	void initData(InfoTreeNodeList text) {
		for (Object o : realDevice.dataManager.getEIObjects(10)) {
			Channel ch = (Channel) o;
			if ((ch.getChannelType() & 0x3F) == Channel.Network && ch.getDriveHostMode() != Channel.HOST) continue;
			int mode = ch.getChannelMode() & 0x201;
			(mode == Channel.HOST ? HCs : mode == Channel.DRIVE ? DCs : mode == Channel.RCC ? RCs : DRCs)
					.put(ch.getLogicalChannelNumber(), new DummyChannel(ch, realDevice, text));
		}
		for (Object o : realDevice.dataManager.getEIObjects(12))
			LDs.put(((LogicalDrive) o).getLogicalDriveID(), new DummyLD((LogicalDrive) o, realDevice, text));
		for (Object o : realDevice.dataManager.getEIObjects(13))
			LVs.put((int) ((LogicalVolume) o).getId(), new DummyLV((LogicalVolume) o, realDevice, LDs.values()));
		for (Object o : realDevice.dataManager.getEIObjects(20))
			SASs.put(((SAS) o).getSASUid(), new DummySAS((SAS) o));
		try {
			for (Object o : realDevice.getHostLun(255, 0, 255))
				WNs.add(new DummyWWName(((LunPackage) o).getName(), ((LunPackage) o).getHostId()));
		} catch (Exception e) {
			Tool.printDebugMsg(e);
		}
	}

	/** Reads the channels, host LUNs, drives and WWN aliases again, e.g. after a restore changed them. */
	public void refresh() {
		HCs.clear();
		DCs.clear();
		RCs.clear();
		DRCs.clear();
		LDs.clear();
		LVs.clear();
		SASs.clear();
		WNs.clear();
		initData(new InfoTreeNodeList(realDevice, language, InfoTreeNodeList.SWType.Unknown));
	}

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
		for (DummyChannel ch : HCs.values())
			if (ch.getChannelType() == Channel.Network) return true;
		return false;
	}

	public boolean isHostFC4G() {
		for (DummyChannel ch : HCs.values())
			if (ch.getChannelType() == Channel.FIBER && ch.getRealChannel() != null && ch.getRealChannel().getMinXferClock() == 8) return true;
		return false;
	}

	public boolean hasSATADrvChl() {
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
		return realDevice.redundantSerialNumber == -1 ? "" : Integer.toString(realDevice.redundantSerialNumber);
	}

	public String toString() {
		return realDevice == null ? demoName : realDevice.toString();
	}
}
