/*
 * Caches a channel's type, mode, channel numbers and display strings once, when it is built, and
 * fills two maps of SCSI ids: primary ids in pscsiid and secondary ids in sscsiid. Termination and
 * parity are read live from the controller channel. The setters write straight through to it, and
 * only setChannelMode also updates a cached value. The second constructor builds a host channel
 * with no controller channel behind it; for it, getTermination and getParity report 0 and
 * canChangeId reports true.
 */
package veltevan;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.xmlconfig.InfoTreeNodeList;

import java.util.LinkedHashMap;

public class DummyChannel
{
	/**
	 * Both maps are keyed by SCSI id and keep the order in which the ids were added.
	 */
	public LinkedHashMap<Integer, DummySCSIID> pscsiid = new LinkedHashMap<Integer, DummySCSIID>();
	public LinkedHashMap<Integer, DummySCSIID> sscsiid = new LinkedHashMap<Integer, DummySCSIID>();
	Channel channel;
	InfoTreeNodeList text;
	int type, mode, logicalNum, physicalNum;
	String typeString, modeString, clockString, widthString;

	DummyChannel(Channel channel, Device device, InfoTreeNodeList text) {
		this.channel = channel;
		this.text = text;
		// Only the low six type bits and the 0x201 mode bits are kept, and later comparisons with
		// Channel constants use these masked values.
		type = channel.getChannelType() & 0x3F;
		mode = channel.getChannelMode() & 0x201;
		logicalNum = channel.getLogicalChannelNumber();
		physicalNum = channel.getPhysicalChannelNumber();
		typeString = text.getChannelTypeString(channel) + (channel.getTrunkGroup() == 0 ? "" : " (" + text.getProperty("TrunkGroup") + " " + channel.getTrunkGroup() + ")");
		modeString = text.getChannelModeString(channel);
		clockString = InfoTreeNodeList.getSyncTransferClockString(true, channel);
		widthString = text.getTransferWidthString(channel);
		// A non-host channel gets one primary and one secondary drive id; addId passes no device
		// for them, so their LUNs stay empty.
		if (mode != Channel.HOST) {
			addId(pscsiid, channel.getDriveId(true), device);
			addId(sscsiid, channel.getDriveId(false), device);
			return;
		}
		// Bits 0 to 15 of the bitmap give primary ids and bits 16 to 31 give secondary ids, each
		// being the bit index modulo 16 plus the fibre base; for example, bit 18 with base 0 gives
		// secondary id 2.
		long bitmap = channel.getIDBitmap();
		int base = type == Channel.FIBER ? channel.getFiberHostIDBase() : 0;
		for (int i = 0; i < 32; i++)
			if ((bitmap >> i & 1) == 1) addId(i < 16 ? pscsiid : sscsiid, (i & 15) + base, device);
	}

	/**
	 * Demo constructor: there is no controller channel and no text list, the physical number
	 * equals the logical number, and the width is fixed.
	 */
	DummyChannel(int type, int logicalNum, String typeString, String modeString, String clockString) {
		this.type = type;
		mode = Channel.HOST;
		this.logicalNum = physicalNum = logicalNum;
		this.typeString = typeString;
		this.modeString = modeString;
		this.clockString = clockString;
		widthString = "Serial";
	}

	/**
	 * An existing entry for the same id is replaced. LUNs are read from the device only on host
	 * channels; otherwise DummySCSIID receives null and builds eight empty LUNs.
	 */
	void addId(LinkedHashMap<Integer, DummySCSIID> ids, int id, Device device) {
		ids.put(id, new DummySCSIID(this, id, mode == Channel.HOST ? device : null));
	}

	public int getChannelType() {
		return type;
	}

	public int getChannelMode() {
		return mode;
	}

	/**
	 * The controller is written first, so if that call throws, the cached mode keeps its old
	 * value.
	 */
	public void setChannelMode(int mode) throws Exception {
		channel.setChannelParameter(1, 1, mode);
		this.mode = mode;
	}

	public boolean canChangeId() {
		return channel == null || channel.canChangeId();
	}

	public void setScsiId(int[] pids, int[] sids) throws Exception {
		channel.setScsiId(pids, sids);
	}

	public int getChannelLogicalNum() {
		return logicalNum;
	}

	public int getChannelPhysicalNum() {
		return physicalNum;
	}

	public String getChannelTypeString() {
		return typeString;
	}

	public String getChannelModeString() {
		return modeString;
	}

	public int getTermination() {
		// A set 0x2 bit in the live mode means termination is off; for example, mode 0x2 gives 0
		// and mode 0x0 gives 1.
		return channel == null || (channel.getChannelMode() & 2) > 0 ? 0 : 1;
	}

	public void setTermination(int on) throws Exception {
		// The bit is the inverse of the flag: on = 0 writes 2, and any other value writes 0.
		channel.setChannelParameter(1, 2, on == 0 ? 2 : 0);
	}

	public int getParity() {
		// Works the same way as termination, using bit 0x4.
		return channel == null || (channel.getChannelMode() & 4) > 0 ? 0 : 1;
	}

	public void setParity(int on) throws Exception {
		channel.setChannelParameter(1, 4, on == 0 ? 4 : 0);
	}

	public String getSyncTransferClockString() {
		return clockString;
	}

	public String getTransferWidthString() {
		return widthString;
	}

	public int getPeriodFromClockString(String clock) {
		// Needs the text list that only the first constructor sets.
		return text.getPeriodFromClockString(clock, type);
	}

	public Channel getRealChannel() {
		return channel;
	}
}
